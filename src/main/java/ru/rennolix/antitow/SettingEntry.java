package ru.rennolix.antitow;

/**
 * Row holder that ties a label and a list position to the settings adapter.
 */
public class SettingEntry {
	public String label;
	public int position;
	final SettingsListAdapter settingsView;
	public SettingEntry(SettingsListAdapter settingsView) {
		// передаем ссылку на адаптер настроек в конструкторе 
		this.settingsView = settingsView;
	}
}
