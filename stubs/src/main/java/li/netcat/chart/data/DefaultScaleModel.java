/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.data;

import java.text.NumberFormat;

/** Vertical value axis with steps of 1, 2 or 5 times a power of ten and about five marks. */
public class DefaultScaleModel implements NumericScaleModel {

    private double low = 0;
    private double high = 1;
    private double step = 1;
    private int length = 100;
    private int decimals = 0;

    @Override
    public void setRange(double min, double max, int length) {
        min = Math.min(0, min);
        max = Math.max(0, max);
        if (max - min <= 0) {
            max = min + 1;
        }
        double raw = (max - min) / 5;
        double pow = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / pow;
        step = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * pow;
        low = Math.floor(min / step) * step;
        high = Math.ceil(max / step) * step;
        decimals = Math.max(0, (int) -Math.floor(Math.log10(step)));
        this.length = Math.max(1, length);
    }

    @Override
    public int getMarkCount() {
        return (int) Math.round((high - low) / step) + 1;
    }

    @Override
    public double getValue(int mark) {
        return low + mark * step;
    }

    @Override
    public double getPosition(int mark) {
        return getPosition(getValue(mark));
    }

    @Override
    public double getPosition(double value) {
        return length - (value - low) / (high - low) * length;
    }

    @Override
    public String getText(int mark) {
        double v = getValue(mark);
        return getNumberFormat(Math.abs(low), Math.abs(high), decimals).format(Math.abs(v) < step / 1e6 ? 0 : v);
    }

    @Override
    public NumberFormat getNumberFormat(double minabs, double maxabs, int stepDecimals) {
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMinimumFractionDigits(stepDecimals);
        f.setMaximumFractionDigits(stepDecimals);
        return f;
    }
}
