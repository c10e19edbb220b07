/*
 * Lists the days of the week with German UI labels. Constants are found from a Date via
 * getDayOfWeek, or from an XML element holding the constant name, which getLNElement writes.
 * Display text comes from the label.
 */
package com.calnolio.lisa.time;

import java.util.List;
import java.util.stream.Collectors;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;
import ln.base_data.time.point.Date;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

public enum Weekday {
	MONDAY		(UIText.DE("Montag")	),
	TUESDAY		(UIText.DE("Dienstag")),
	WEDNESDAY	(UIText.DE("Mittwoch")),
	THURSDAY	(UIText.DE("Donnerstag")),
	FRIDAY		(UIText.DE("Freitag")),
	SATURDAY	(UIText.DE("Samstag")),
	SUNDAY		(UIText.DE("Sonntag"));

    private final UIText label;
	/**
	 * Indexed by getDayOfWeek, so that value must run from 0 for Monday to 6 for Sunday; anything
	 * outside that range throws ArrayIndexOutOfBoundsException.
	 */
	public static Weekday values[] = Weekday.values();

    private Weekday(@NotNull UIText label) {
        this.label = label;
	}

	public static Weekday getWeekDayFromDate(Date date) {
		return values[ date.getDayOfWeek() ];
	}

    @NotNull
    UIText getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString((Data) this.label);
    }

    public static Weekday getWeekDay(LNElement elt) {
		// The element text must be an exact constant name, as written by getLNElement; any other
		// text makes valueOf throw IllegalArgumentException.
		return valueOf( elt.getText() );
	}

    public static Data getNamesFromList(List<Weekday> weekDayList) {
        // Joins the labels in list order, separated by ", ".
        return UITextBlockGlobalBuilder.join(weekDayList.stream().map(p->p.label).collect(Collectors.toList()), Text.valueOf(", "));
    }

    public LNElement getLNElement(String nodeName) {
		LNElement ret = new LNElement(nodeName);
		ret.setText(name());
		return ret;
	}
}
