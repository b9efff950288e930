package ru.rennolix.antitow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// BroadcastReceiver для приема намерений (intent), отправляемых сервису AlarmService
class AlarmCommandReceiver extends BroadcastReceiver {

	/** ССЫЛКА НА СВОЙ ТЕКУЩИЙ СЕРВИС (AlarmService) */
	final AlarmService service;
	
	/**         КОНСТРУКТОР КЛАССА BroadcastReceiver   **/
	// ПРИ СОЗДАНИИ BroadcastReceiver ВСЕГДА ПЕРЕДАЕМ ЕМУ ТЕКУЩИЙ СЕРВИС
	AlarmCommandReceiver(AlarmService service) {
		// БАЗОВЫЙ КОНСТРУКТОР КЛАССА BROADCAST RECEIVER
		super();
		// СОХРАНЯЕМ ССЫЛКУ НА СЕРВИС, ЧТОБЫ ИСПОЛЬЗОВАТЬ ЕГО В ДРУГИХ МЕТОДАХ
		this.service = service;
	}

	/** Здесь принимаются все намерения. **/
	@Override
	public void onReceive(Context context, Intent intent) {
		// ПОЛУЧАЕМ ОБОЗНАЧЕНИЕ ДЕЙСТВИЯ
		String action = intent.getStringExtra("ActionTag");

		// ВЫЗЫВАЕМ НУЖНЫЕ МЕТОДЫ ПОЛУЧЕННОГО НАМЕРЕНИЯ /////////////////////////
		
		// ПЕРЕЗАГРУЗИТЬ НАСТРОЙКИ
		if(action.equals("Update")){
			// Each tag gets its own if. The tags are all different, so one broadcast runs at most
			// one branch. A broadcast without ActionTag leaves action null, and these equals calls
			// then throw. Reload is the only step for Update; timers and sensor data stay as they
			// are.
			this.service.reloadSettings();
		}

		// АКТИВНОСТЬ ЗАПУЩЕНА
		if(action.equals("ActStarted")){
			// УСТАНАВЛИВАЕМ ФЛАГ
            this.service.powerSaving = true;

			// ВЫЗЫВАЕМ МЕТОД ЗАПУСКА СЕНСОРОВ (ДАТЧИКОВ)
			this.service.startSensors();
		}

		// АКТИВНОСТЬ ОСТАНОВЛЕНА
		if(action.equals("ActStoped")){
			// СБРАСЫВАЕМ ФЛАГ
			this.service.powerSaving = false;

            // ВЫЗЫВАЕМ МЕТОД ОСТАНОВКИ СЕНСОРОВ
            this.service.stopSensors();
        }



		// ВКЛЮЧАЕМ ТРЕВОГУ ///////////////////////////////////////////////
		if(action.equals("StartAlarm")){
			// ОБНУЛЯЕМ СЧЕТЧИК ПРОШЕДШИХ СЕКУНД
			this.service.elapsedSeconds = 0;
			// ОЧИЩАЕМ ДАННЫЕ ОТ СЕНСОРОВ
			this.service.resetSensorData();
			// ВЫЗЫВАЕМ МЕТОД ЗАПУСКА ТРЕВОГИ
			this.service.startAlarm();
			// ВЫЗЫВАЕМ МЕТОД ОТПРАВКИ ДАННЫХ В СТАТУС ПАНЕЛЬ
			this.service.sendStatusUpdate();
		}


		// ВЫКЛЮЧАЕМ ТРЕВОГУ ///////////////////////////////////////////////
		if(action.equals("StopAlarm")){
			// ОБНУЛЯЕМ СЧЕТЧИК ПРОШЕДШИХ СЕКУНД
			this.service.elapsedSeconds = 0;
			// ОЧИЩАЕМ ДАННЫЕ ОТ СЕНСОРОВ
			this.service.resetSensorData();
			// ВЫЗЫВАЕМ МЕТОД ОСТАНОВИТЬ ТРЕВОГУ В СЕРВИСЕ
			this.service.stopAlarm();
			// ВЫЗЫВАЕМ МЕТОД ОТПРАВКИ ДАННЫХ В СТАТУС ПАНЕЛЬ
			this.service.sendStatusUpdate();
		}


		// ОТПРАВКА КОМАНДЫ НА ОТПРАВКУ СМС С КООРДИНАТАМИ
		if(action.equals("SendSMS")){
			// ВЫЗЫВАЕМ МЕТОД ОТПРАВКИ КООРДИНАТ В SMS
			this.service.sendLocationSms();
		}


		// ОБНУЛЯЕМ ТАЙМЕР
		if(action.equals("ClearTimer")){
			// ПРИСВАИВАЕМ ПЕРЕМЕННОЙ СЕКУНД ЗНАЧЕНИЕ ИЗ ПАРАМЕТРОВ ПРИЛОЖЕНИЯ (МИНУТЫ В СЕКУНДЫ)
	           this.service.countdownSeconds = this.service.settings.getAutoParkMin()*60;
		}

		// ОБРАБОТЧИК СОСТОЯНИЯ ЗВОНКОВ ///////////////////////////////
		if(action.equals("CallState")){
			// ПОЛУЧАЕМ СОСТОЯНИЕ ЗВОНКА: OFFHOOK=2, RINGING=1, IDLE=0
			if(intent.getIntExtra("State", 0)>0){
				// Ringing (1) and off-hook (2) both count as a call in progress. Only idle, or a
				// missing State extra (read as 0), clears stopped.
				this.service.stopped = true;
			}else{
				this.service.stopped = false;
			}
		}


        // The owner is called back only while the siren setting is on. stopped is raised before
        // dialing, the same state a live call sets through CallState.
        if(action.equals("CallOwner")) {
            if(this.service.settings.isSiren()){
                this.service.stopped = true;
                this.service.makeCall();
	    	}
        }
		
		// Dials with no siren check, unlike CallOwner.
		if(action.equals("OutCall")) {
	      this.service.makeCall();
		}

	}

}
