/*
 * Builds and shows a dialog with a date picker and a 24-hour time picker set from a starting text,
 * and on Set writes the chosen moment back into an edit box in the same text format. The pickers
 * are kept in fields so the Set listener can read them when it is pressed.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** 
 * @ClassName: DateTimePickDialogUtil 
 * @Description: TODO(日期时间选择对话框，从给定的时间开始，结果写入编辑框)  
 */
public class DateTimePickDialogUtil {
	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";
	private final Activity activity;
	private final String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		// If the starting text is null or does not match FORMAT, the calendar keeps the current
		// time.
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
		} catch (ParseException | NullPointerException e) {
			// 无法解析时从当前时间开始
		}
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// Months are zero-based in both Calendar and DatePicker, so the value passes through
		// unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));

		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the date, hour and minute are set; the seconds come from now, but
						// FORMAT drops them.
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute());
						inputDate.setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
