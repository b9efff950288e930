/*
 * Holds one storage volume built by getStorageVolumes; number is -1 for non-removable primary
 * storage, and this constructor leaves totalBytes and freeBytes at 0.
 */
package ru.rennolix.antitow;

public class VolumeInfo {
		  public final String path;
		  public final boolean readOnly;
		  public final boolean removable;
		  public final int number;
		  public final long totalBytes;
		  public final long freeBytes;
		  VolumeInfo(String path, boolean readOnly, boolean removable, int number) {
		    this.path = path;
		    this.readOnly = readOnly;
		    this.removable = removable;
		    this.totalBytes = 0;
		    this.freeBytes = 0;
		    this.number = number;
		        
		  }
}
