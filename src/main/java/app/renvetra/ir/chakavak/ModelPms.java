/*
 * Holds one message's id, text and date string; the fields have package access, so same-package
 * code can change them.
 */
package app.renvetra.ir.chakavak;

public class ModelPms {
    int pm_id;
    String pm_text;
    String pm_date;

    public ModelPms(int pm_id, String pm_text, String pm_date) {
        this.pm_id = pm_id;
        this.pm_text = pm_text;
        this.pm_date = pm_date;
    }

    public int getPm_id() {
        return pm_id;
    }

    public String getPm_text() {
        return pm_text;
    }

    public String getPm_date() {
        return pm_date;
    }
}
