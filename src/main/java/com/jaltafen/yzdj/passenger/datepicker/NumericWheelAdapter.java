/*
 * Supplies the integers from minValue to maxValue inclusive to a wheel, each formatted with the
 * optional String.format pattern. It also reports the widest label so the wheel can size itself.
 */
package com.jaltafen.yzdj.passenger.datepicker;

/**
 * Numeric wheel adapter: the items are the integers from min to max.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	// String.format 格式，如 "%02d"；为 null 时直接显示数字
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Indices outside 0 to count-1 return null, and WheelView skips null items when drawing,
		// so a non-cyclic wheel shows blanks past its ends.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: min 1 and max 12 give 12 items, where index 0 is 1 and index 11
		// is 12.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		// The larger absolute value sets the digit count, and a negative minimum adds one for the
		// sign: min -5 and max 12 give 2 + 1 = 3.
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
