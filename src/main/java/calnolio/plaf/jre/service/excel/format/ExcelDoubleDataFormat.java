package calnolio.plaf.jre.service.excel.format;

import calnolio.service.excel.ExcelDataFormat;

/**
 * {@link ExcelDataFormat}-Implementation, that formats double values as a number with the given decimal places,
 * either as a percentage or with a minus sign to display negative numbers. No beginning plus sign.
 *
 * E.g.: with one decimal place 1234,567 becomes 1.234,6 and -1234,567 becomes -1.234,6.
 */
public class ExcelDoubleDataFormat implements ExcelDataFormat {

    private final int decimalPlaces;
    private final boolean percentage;
    private final boolean noNegativeSection;

    private String excelFormat;

    /**
     * Creates a new instance of {@link ExcelDoubleDataFormat}.
     *
     * @param decimalPlaces the decimal places to be displayed.
     * @param percentage if <code>true</code> a percentage sign is appended to the number format.
     * @param noNegativeSection if <code>true</code> no separate sections for negative values and zero are added.
     */
    public ExcelDoubleDataFormat(int decimalPlaces, boolean percentage, boolean noNegativeSection) {
        this.decimalPlaces = decimalPlaces;
        this.percentage = percentage;
        this.noNegativeSection = noNegativeSection;
    }

	/*
     * (non-JavaDoc)
	 * @see calnolio.service.excel.ExcelDataFormat#toExcelFormat()
	 */
    @Override
    public String toExcelFormat() {
        // The format is built on first use and cached. All inputs are final, so the cached string
        // never goes stale.
        if(excelFormat == null) {
            buildFormat();
        }
        return excelFormat;
    }


    public boolean isPercentage() {
        return percentage;
    }

    private void buildFormat() {
        if (percentage) {
            // Percentages have no thousands separator. With one decimal place the result is
            // "0.0%".
            excelFormat = "0";
        } else {
            excelFormat = "#,##0";
        }

        // add decimal places
        if (decimalPlaces > 0) {
            excelFormat += ".";
            for (int i = 0; i < decimalPlaces; i++) {
                excelFormat += "0";
            }
        }

        if (percentage) {
            excelFormat += "%";
        } else if (!noNegativeSection) {
            // Worked example with two places: "#,##0.00;-#,##0.00;". The empty third section is
            // Excel's zero section, so zero shows as blank. Percentages never get these sections,
            // whatever noNegativeSection says.
            excelFormat += ";-" + excelFormat + ";";
        }
    }
}
