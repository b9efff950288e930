/*
 * Handles taps on the run-commands check box in the settings list. Each tap reads the value from
 * the adapter's store, writes back its inverse and sets the box from a second read. Two taps
 * therefore return the setting to where it began.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

// Обработчик нажатия на элемент настройки с галочкой
class RunCmdsToggleListener implements View.OnClickListener  {

	/** ССЫЛКА НА САМ КЛАСС НАСТРОЕК **/
	final SettingsListAdapter adapter;

	/** ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ **/
	final CheckBox checkBox;

	/** КОНСТРУКТОР ДЛЯ ТЕКУЩЕГО КЛАССА **/
	RunCmdsToggleListener(SettingsListAdapter adapter, CheckBox checkBox){
		this.adapter = adapter;
		this.checkBox = checkBox;
	}

	/**
	 * Inverts the run-commands setting. The box is then set from the store's getter, not from the
	 * click, so it always reflects the stored value.
	 */
	@Override
	public void onClick(View v) {
		// ПРИ НАЖАТИИ НА СООТВЕТСТВУЮЩИЙ ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ ДЕЛАЕМ:
		// 1 ВЫЗЫВАЕМ МЕТОД ИЗМЕНЕНИЯ НАСТРОЙКИ В САМОМ ПРИЛОЖЕНИИ НА ПРОТИВОПОЛОЖНУЮ
		// - СПЕЦИАЛЬНО ПЕРЕДАЕМ БУЛЕВОЕ ЗНАЧЕНИЕ ПРОТИВОПОЛОЖНОЕ
				this.adapter.store.setRunCmds(!this.adapter.store.isRunCmds());

		// 2 УСТАНАВЛИВАЕМ НОВОЕ СОСТОЯНИЕ В ЭЛЕМЕНТЕ НАСТРОЙКИ - ГАЛОЧКУ
				this.checkBox.setChecked(this.adapter.store.isRunCmds());
	}

}
