/*
 * Handles taps on the settings list's don't-count-in-move check box. The value lives in the
 * adapter's store, and the listener keeps no state of its own. Each tap writes the inverse there
 * and reads it back into the box, so box and store agree even if the click left the box in another
 * state.
 */
package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

// Обработчик нажатия на элемент настройки с галочкой
class DontCountInMoveToggleListener implements View.OnClickListener  {

	/** ССЫЛКА НА САМ КЛАСС НАСТРОЕК **/
	final SettingsListAdapter adapter;

	/** ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ **/
	final CheckBox checkBox;

	/** КОНСТРУКТОР ДЛЯ ТЕКУЩЕГО КЛАССА **/
	DontCountInMoveToggleListener(SettingsListAdapter adapter, CheckBox checkBox){
		this.adapter = adapter;
		this.checkBox = checkBox;
	}

	/**
	 * Inverts the don't-count-in-move setting, then sets the box from a fresh read of the store,
	 * so the view stays in step with what was saved.
	 */
	@Override
	public void onClick(View v) {
		// ПРИ НАЖАТИИ НА СООТВЕТСТВУЮЩИЙ ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ ДЕЛАЕМ:
		// 1 ВЫЗЫВАЕМ МЕТОД ИЗМЕНЕНИЯ НАСТРОЙКИ В САМОМ ПРИЛОЖЕНИИ НА ПРОТИВОПОЛОЖНУЮ
		// - СПЕЦИАЛЬНО ПЕРЕДАЕМ БУЛЕВОЕ ЗНАЧЕНИЕ ПРОТИВОПОЛОЖНОЕ
				this.adapter.store.setDontCountInMove(!this.adapter.store.isDontCountInMove());

		// 2 УСТАНАВЛИВАЕМ НОВОЕ СОСТОЯНИЕ В ЭЛЕМЕНТЕ НАСТРОЙКИ - ГАЛОЧКУ
				this.checkBox.setChecked(this.adapter.store.isDontCountInMove());
	}

}
