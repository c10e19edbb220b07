package ln.base_data.text;

/**
 * Unicode general categories, as {@link Character#getType(int)} gives them.
 */
public enum UnicodeCategory {
    /** Currency symbols, e.g. '$' and '€'. */
    Sc(Character.CURRENCY_SYMBOL);

    private final int type;

    UnicodeCategory(int type) {
        this.type = type;
    }

    /**
     * With Sc this is true for '$' and '€'; only the exact category counts.
     */
    public boolean contains(int codePoint) {
        return Character.getType(codePoint) == type;
    }
}
