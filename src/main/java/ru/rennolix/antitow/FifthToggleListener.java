package ru.rennolix.antitow;

import android.view.View;
import android.widget.CheckBox;

// Обработчик нажатия на элемент настройки с галочкой
class FifthToggleListener implements View.OnClickListener  {

	/** ССЫЛКА НА САМ КЛАСС НАСТРОЕК **/
	final SettingsListAdapter settings;

	/** ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ **/
	final CheckBox checkBox;

	/** КОНСТРУКТОР ДЛЯ ТЕКУЩЕГО КЛАССА **/
	FifthToggleListener(SettingsListAdapter settings, CheckBox checkBox){
		this.settings = settings;
		this.checkBox = checkBox;
	}

	/**
	 * Inverts the wake-up setting, then checks the box from the re-read value, so what is drawn
	 * matches the store after every click.
	 */
	@Override
	public void onClick(View v) {
		// ПРИ НАЖАТИИ НА СООТВЕТСТВУЮЩИЙ ЭЛЕМЕНТ НАСТРОЙКИ С ГАЛОЧКОЙ ДЕЛАЕМ:
		// 1 ВЫЗЫВАЕМ МЕТОД ИЗМЕНЕНИЯ НАСТРОЙКИ В САМОМ ПРИЛОЖЕНИИ НА ПРОТИВОПОЛОЖНУЮ
		// - СПЕЦИАЛЬНО ПЕРЕДАЕМ БУЛЕВОЕ ЗНАЧЕНИЕ ПРОТИВОПОЛОЖНОЕ
				this.settings.store.setWakeUp(!this.settings.store.isWakeUp());

		// 2 УСТАНАВЛИВАЕМ НОВОЕ СОСТОЯНИЕ В ЭЛЕМЕНТЕ НАСТРОЙКИ - ГАЛОЧКУ
				this.checkBox.setChecked(this.settings.store.isWakeUp());
	}

}
