/*
 * Holds one plan's id, name, price, description, color and icon. All six are private and set only
 * in the constructor, so a plan never changes once built.
 */
package app.renvetra.ir.chakavak;

public class ModelPlans {
    private int plan_id, plan_price;
    private String plan_name, plan_description, plan_color, plan_icon;

    /**
     * The name comes before the price here, unlike the order of the field declarations.
     */
    public ModelPlans(int plan_id, String plan_name, int plan_price, String plan_description, String plan_color, String plan_icon) {
        this.plan_id = plan_id;
        this.plan_name = plan_name;
        this.plan_price = plan_price;
        this.plan_description = plan_description;
        this.plan_color = plan_color;
        this.plan_icon = plan_icon;
    }

    public int getPlan_id() { return plan_id; }
    public String getPlan_name() { return plan_name; }
    public int getPlan_price() { return plan_price; }
    public String getPlan_description() { return plan_description; }
    public String getPlan_color() { return plan_color; }
    public String getPlan_icon() { return plan_icon; }
}
