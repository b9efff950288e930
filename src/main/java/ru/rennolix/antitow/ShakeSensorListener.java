/*
 * Turns accelerometer readings into a shake score kept in AlarmService fields and fires the alarm
 * actions when that score passes the configured threshold. Events count only while calibration is
 * 0 or fewer than 3 samples were taken. Each axis has its slow-moving average removed; the
 * truncated magnitudes sum into shakeLevel, feed a 100-bin histogram, and add to shakeSum only
 * while some axis exceeds sensitivity. resetSensorData clears the accumulation.
 */
package ru.rennolix.antitow;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeSensorListener implements SensorEventListener {

   final AlarmService service;

   ShakeSensorListener(AlarmService service) {
       this.service = service;
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
       // Non-accelerometer events, and all events outside this condition, are ignored.
       if ((service.calibration == 0) || (service.sampleCount < 3)) {
           switch (event.sensor.getType()) {
               case Sensor.TYPE_ACCELEROMETER: {
                   // Sent before the new values are computed, so it carries the previous event's
                   // numbers.
                   this.service.sendStatusUpdate();
           
                   for (int i = 0; i < 3; i++) {
                       this.service.gravity[i] = event.values[i];
                       // Сглаживаем значения фильтром нижних частот и вычитаем их из текущих
                       this.service.linearAcc[i] = (float) (0.1 * event.values[i] + 0.9 * this.service.linearAcc[i]);
                       // linearAcc takes 10% of each new reading, so subtracting it leaves the
                       // change: a steady 9.8 followed by 10.8 moves the average to 9.9 and gives
                       // 0.9.
                       this.service.lastAccel[i] = event.values[i] - this.service.linearAcc[i];
                
                   }
                   // Проверяем ось x
                   float a = Math.abs(service.lastAccel[0]);
                   // Truncates toward zero to three decimals: 0.12345 becomes 0.123.
                   float a1 = ((int) (a * 1000)) / 1000f;
                   // Проверяем ось y
                   float b = Math.abs(service.lastAccel[1]);
                   float b1 = ((int) (b * 1000)) / 1000f;
                   // Проверяем ось z
                   float c = Math.abs(service.lastAccel[2]);
                   float c1 = ((int) (c * 1000)) / 1000f;
                   // находим cумму вектора изменения ускорения
                   service.shakeLevel = a1 + b1 + c1;
                   
                   float barLength = 100 * service.shakeLevel;
                   
                   // The bin is shakeLevel in hundredths: 0.4567 lands in bin 45, and anything
                   // from 1.0 up is clamped into bin 99.
                   int currentBar = (int) barLength;
                   
                   if(currentBar >= 100){
                	   currentBar = 99;
                   }
                   
                   if(currentBar>=0&&currentBar<100){
                	   service.bars[currentBar] = service.bars[currentBar] + 1;
                   }
                   
                   // Uses the untruncated per-axis values; one axis above sensitivity is enough.
                   boolean motion = (Math.abs(service.lastAccel[0]) > service.sensitivity )|| ( Math.abs(service.lastAccel[1]) > service.sensitivity )|| ( Math.abs(service.lastAccel[2]) > service.sensitivity );
                   // On every 30th counted event maxBar becomes the largest bin count and the
                   // histogram restarts empty.
                   service.barIndex = service.barIndex + 1;
                   // КАЖДЫЕ 30 ОТСЧЕТОВ НАХОДИМ МАКСИМУМ И СБРАСЫВАЕМ ГИСТОГРАММУ
                   if (service.barIndex  % 30 == 0) {
                       service.maxBar = 0;
                       for(int i =0; i<service.bars.length; i++){
                    	   if(service.bars[i]>service.maxBar){
                    		   service.maxBar = service.bars[i];
                    	   }
                       }
                       service.bars = new int[100];
                   }

                   // Only readings above sensitivity on some axis add to the totals. shakeSum
                   // is the total over all three axes since the last reset.
                   if (motion) {
                       // Накапливаем сумму только при движении
                       service.accelHistory[0] = service.accelHistory[0] + a1;
                       service.accelHistory[1] = service.accelHistory[1] + b1;
                       service.accelHistory[2] = service.accelHistory[2] + c1;
                       service.shakeSum = service.accelHistory[0] + service.accelHistory[1] + service.accelHistory[2];
                   }

                   // The siren is set whenever this holds; SMS and call each also need an owner
                   // number, their own setting enabled, no earlier send in progress and a count
                   // under its limit. CallStateListener clears the calling flag and counts the
                   // call when the line returns to idle.
                   if ((this.service.settings.isAlarm()) && (this.service.elapsedSeconds > this.service.settings.getTimeStart()) && (this.service.shakeSum > this.service.settings.getBalls())) {
                       // порог превышен: включаем сирену, отправляем SMS и звоним владельцу
                       this.service.settings.setSiren(true);
                       if (!this.service.settings.getOwner().equals("")) {
                           if (this.service.settings.isSendSms()) {
                               if (!this.service.settings.isAlarmSended()) {
                                   if (this.service.settings.getCountSms() < this.service.settings.getMaxSms()) {
                                       this.service.settings.setAlarmSended(true);
                                       this.service.sendLocationSms();
                                   }
                               }
                           }
                           if (this.service.settings.isCall()) {
                               if (!this.service.settings.isCalling()) {
                                   if (this.service.settings.getCountCalls() < this.service.settings.getMaxCall()) {
                                       this.service.settings.setCalling(true);
                                       this.service.makeCall();
                                   }
                               }
                           }

                       }
                   }
                   // ЕСЛИ ПОРОГ ПРЕВЫШЕН, СБРАСЫВАЕМ НАКОПЛЕННЫЕ ДАННЫЕ
                   if (this.service.shakeSum > this.service.settings.getBalls()) {
                       // Any excess clears the accumulation whether or not the alarm fired, so
                       // each trigger needs a fresh build-up.
                       this.service.resetSensorData();
                   }

                   // While the alarm is on and elapsedSeconds is below 11, every event clears the
                   // data, so nothing accumulates then.
                   if(service.alarmOn){
                	   if(this.service.elapsedSeconds < 11){ 
                		   this.service.resetSensorData();
                	   }
                   }
               }
           }
       }
   }

}
