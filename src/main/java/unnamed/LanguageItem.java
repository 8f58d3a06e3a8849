package unnamed;

/**
 * One language offered by LanguageActivity: its code and the name the spinner shows.
 */
public class LanguageItem {
    public final String code;
    public final String name;

    public LanguageItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
