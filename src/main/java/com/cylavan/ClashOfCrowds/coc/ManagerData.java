package com.cylavan.ClashOfCrowds.coc;

import android.app.Activity;

/**
 * a must be set to the running Activity before any method here is called.
 */
public class ManagerData {
	public static Activity a;
	public static DataAdvertisement ads;
	public static DataStates states;
	
	/**
	* Load data from file Ads.bin
	* if failed creates new ads
	*/
	public static void loadAds(){
		java.io.File file=new java.io.File(a.getFilesDir(),"Ads.bin");
		ads=null;
		try(java.io.FileInputStream fileIn=new java.io.FileInputStream(file)){
			java.io.ObjectInputStream in = new java.io.ObjectInputStream(fileIn);
			ads=(DataAdvertisement)in.readObject();
		}catch (java.io.IOException ex){	System.err.println("loadAds failed "+ex.getMessage());
		}catch (ClassNotFoundException ex){	System.err.println("loadAds failed "+ex.getMessage());
		}
		
		// A missing or unreadable file yields a fresh object. It is marked changed so the next
		// saveAds writes it.
		if(ads==null){
			ads=new DataAdvertisement();
			ads.hasChanged=true;
		}
	}
	
	/**
	* Load data from file States.bin
	* if failed creates new state data
	*/
	public static void loadStates(){
		java.io.File file=new java.io.File(a.getFilesDir(),"States.bin");
		states=null;
		try(java.io.FileInputStream fileIn=new java.io.FileInputStream(file)){
			java.io.ObjectInputStream in = new java.io.ObjectInputStream(fileIn);
			states=(DataStates)in.readObject();
		}catch (java.io.IOException ex){	System.err.println("loadStates failed "+ex.getMessage());
		}catch (ClassNotFoundException ex){	System.err.println("loadStates failed "+ex.getMessage());
		}

		if(states==null){
			// No changed flag is needed, because saveStates always writes.
			states=new DataStates();
		}
	}
	
	/**
	* Save state data to file States.bin
	*/
	public static void saveStates(){
		// openFileOutput replaces any existing States.bin.
		try(java.io.FileOutputStream fileOut=a.openFileOutput("States.bin",Activity.MODE_PRIVATE)){
			java.io.ObjectOutputStream out=new java.io.ObjectOutputStream(fileOut);
			out.writeObject(states);
			out.close();
		}catch (Exception ex){
			System.err.println("saveStates failed "+ex.getMessage());
		}
	}
	
	/**
	* Save advertisement data to file Ads.bin if it has changed
	*/
	public static void saveAds(){
		// The flag is cleared before writing, so a failed write is not retried until the ads
		// change again.
		if(ads.hasChanged){
			ads.hasChanged=false;
			try(java.io.FileOutputStream fileOut=a.openFileOutput("Ads.bin",Activity.MODE_PRIVATE)){
				java.io.ObjectOutputStream out=new java.io.ObjectOutputStream(fileOut);
				out.writeObject(ads);
				out.close();
			}catch (Exception ex){
				System.err.println("saveAds failed "+ex.getMessage());
			}
		}
	}
	
	/**
	* Print index, name and size of each file in the files directory
	*/
	public static void showFiles(){
		java.io.File[] files=a.getFilesDir().listFiles();
		for (int i = files.length-1;i >= 0;i--){
			System.out.println(i+" "+files[i].getName()+" "+files[i].length());
		}

	}
	
	/**
	* Delete the files Ads.bin and States.bin
	*/
	public static void deleteAll(){
		java.io.File[] files=a.getFilesDir().listFiles();
		for (int i = files.length-1;i >= 0;i--){
			// Only the files are removed. ads and states in memory stay as they are, and the next
			// save writes them back.
			if(files[i].getName().equals("Ads.bin")||files[i].getName().equals("States.bin")){ files[i].delete();
			}
		}
	}
}
