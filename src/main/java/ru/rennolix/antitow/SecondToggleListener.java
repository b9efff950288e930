package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

// Обработчик нажатия на элемент настройки с галочкой
class SecondToggleListener implements View.OnClickListener  {

	/** ССЫЛКА НА САМ КЛАСС НАСТРОЕК **/
	final SettingsListAdapter settings;

	/** ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ **/
	final CheckBox checkBox;

	/** КОНСТРУКТОР ДЛЯ ТЕКУЩЕГО КЛАССА **/
	SecondToggleListener(SettingsListAdapter settings, CheckBox checkBox){
		this.settings = settings;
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
				this.settings.store.setStopLowBattery(!this.settings.store.isStopLowBattery());

		// 2 УСТАНАВЛИВАЕМ НОВОЕ СОСТОЯНИЕ В ЭЛЕМЕНТЕ НАСТРОЙКИ - ГАЛОЧКУ
				this.checkBox.setChecked(this.settings.store.isStopLowBattery());
	}

}
