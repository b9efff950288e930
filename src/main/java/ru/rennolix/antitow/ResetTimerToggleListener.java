/*
 * Handles taps on the reset-timer check box of the settings list. The setting is kept in the
 * adapter's store. Each tap writes the inverse of the stored value, not of the box's own state,
 * and then copies the stored value back into the box.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

// Обработчик нажатия на элемент настройки с галочкой
class ResetTimerToggleListener implements View.OnClickListener  {

	/** ССЫЛКА НА САМ КЛАСС НАСТРОЕК **/
	final SettingsListAdapter adapter;

	/** ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ **/
	final CheckBox checkBox;

	/** КОНСТРУКТОР ДЛЯ ТЕКУЩЕГО КЛАССА **/
	ResetTimerToggleListener(SettingsListAdapter adapter, CheckBox checkBox){
		this.adapter = adapter;
		this.checkBox = checkBox;
	}

	/**
	 * Flips the reset-timer setting, then sets the box from a fresh read of the store, so the box
	 * shows what was saved rather than its own click state.
	 */
	@Override
	public void onClick(View v) {
		// ПРИ НАЖАТИИ НА ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ ДЕЛАЕМ:
		// ВЫЗЫВАЕМ МЕТОД ИЗМЕНЕНИЯ НАСТРОЙКИ В САМОМ ПРИЛОЖЕНИИ НА ПРОТИВОПОЛОЖНУЮ
		// - СПЕЦИАЛЬНО ПЕРЕДАЕМ БУЛЕВОЕ ЗНАЧЕНИЕ ПРОТИВОПОЛОЖНОЕ
		this.adapter.store.setResetTimer(!this.adapter.store.isResetTimer());

		// УСТАНАВЛИВАЕМ НОВОЕ СОСТОЯНИЕ В ЭЛЕМЕНТЕ НАСТРОЙКИ - ГАЛОЧКУ
		this.checkBox.setChecked(this.adapter.store.isResetTimer());
	}

}
