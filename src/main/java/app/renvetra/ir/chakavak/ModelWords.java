/*
 * Holds one word's id, text and word_free flag; all private and set only in the constructor, so an
 * instance never changes.
 */
package app.renvetra.ir.chakavak;

public class ModelWords {
    private int word_id, word_free;
    private String word_word;

    public ModelWords(int word_id, String word_word, int word_free) {
        this.word_id = word_id;
        this.word_word = word_word;
        this.word_free = word_free;
    }

    public int getWord_id() {
        return word_id;
    }

    public String getWord_word() {
        return word_word;
    }

    public int getWord_free() {
        return word_free;
    }
}
