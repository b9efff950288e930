/*
 * Handles taps on the stop-on-low-battery check box in the settings list. Like the other check-box
 * listeners, it keeps no state of its own. The adapter's store holds the value, each tap stores
 * its inverse, and the box is then set from what the store returns.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

// Обработчик нажатия на элемент настройки с галочкой
class StopLowBatteryToggleListener implements View.OnClickListener  {

	/** ССЫЛКА НА САМ КЛАСС НАСТРОЕК **/
	final SettingsListAdapter adapter;

	/** ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ **/
	final CheckBox checkBox;

	/** КОНСТРУКТОР ДЛЯ ТЕКУЩЕГО КЛАССА **/
	StopLowBatteryToggleListener(SettingsListAdapter adapter, CheckBox checkBox){
		this.adapter = adapter;
		this.checkBox = checkBox;
	}

	/**
	 * Flips the low-battery stop setting, then re-reads it for the check box, so the box always
	 * shows the stored value instead of its own toggled state.
	 */
	@Override
	public void onClick(View v) {
		// ПРИ НАЖАТИИ НА СООТВЕТСТВУЮЩИЙ ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ ДЕЛАЕМ:
		// 1 ВЫЗЫВАЕМ МЕТОД ИЗМЕНЕНИЯ НАСТРОЙКИ В САМОМ ПРИЛОЖЕНИИ НА ПРОТИВОПОЛОЖНУЮ
		// - СПЕЦИАЛЬНО ПЕРЕДАЕМ БУЛЕВОЕ ЗНАЧЕНИЕ ПРОТИВОПОЛОЖНОЕ
				this.adapter.store.setStopLowBattery(!this.adapter.store.isStopLowBattery());

		// 2 УСТАНАВЛИВАЕМ НОВОЕ СОСТОЯНИЕ В ЭЛЕМЕНТЕ НАСТРОЙКИ - ГАЛОЧКУ
				this.checkBox.setChecked(this.adapter.store.isStopLowBattery());
	}

}
