package de.selnora.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import de.selnora.android.AppConfig;
import de.selnora.android.AppConstants;
import de.selnora.android.AppContext;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.PinData;
import de.selnora.android.service.IEcMessage;
import de.selnora.android.service.MapService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * CommonUtils bietet Hilfsmethoden fuer den globalen Gebrauch
 */
public final class CommonUtils
{
	/**
	 * Pairs SETTING_KEY[i] with CHECKBOX_ID_GROUP[i]. Both arrays must be in the same order, and
	 * CHECKBOX_ID_GROUP must be at least as long.
	 */
	public static HashMap<String, Integer> createSettingMap()
	{
		HashMap<String, Integer> settingMap = new HashMap<String, Integer>();
		for (int i = 0; i < AppConstants.SETTING_KEY.length; i++)
		{
			settingMap.put(AppConstants.SETTING_KEY[i], AppConstants.CHECKBOX_ID_GROUP[i]);
		}
		return settingMap;
	}

	/**
	 * Zeigt eine AlertMessage Dialog mit Icon und Ziel zurueck
	 * 
	 * @param curActivity
	 *            Activity
	 * @param msgId
	 *            Message id
	 */
	public static void showAlertMessage(Activity curActivity, int msgId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.error);
		builder.setMessage(msgId);
		// The empty listener is enough, because clicking the button dismisses the dialog.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Zeigt eine AlertMessage Dialog mit Icon und Ziel zurueck
	 * 
	 * @param curActivity
	 *            Activity
	 * @param msg
	 *            Message
	 */
	public static void showAlertMessage(Activity curActivity, IEcMessage msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// A null title falls back to the generic error title. An empty title is shown as it is.
		if (msg.getTitle() != null)
		{
			builder.setTitle(msg.getTitle());
		}
		else
		{
			builder.setTitle(R.string.error);
		}
		builder.setMessage(msg.getMessage());
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Zeigt eine AlertMessage Dialog mit Icon und Ziel zurueck
	 * 
	 * @param curActivity
	 *            Activity
	 * @param msg
	 *            Message
	 */
	public static void showHtmlAlertMessage(Activity curActivity, IEcMessage msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		if (msg.getTitle() != null)
		{
			builder.setTitle(msg.getTitle());
		}
		else
		{
			builder.setTitle(R.string.error);
		}
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});

		WebView wv = new WebView(curActivity.getBaseContext());
		// The message is rendered as HTML instead of set as plain dialog text.
		wv.loadData(msg.getMessage(), "text/html", "utf-8"); //$NON-NLS-1$//$NON-NLS-2$
		// Fully transparent, so the dialog background shows behind the text.
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.getSettings().setDefaultTextEncodingName("utf-8"); //$NON-NLS-1$
		builder.setView(wv);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Speichert die verschiedenen Einstellungen
	 * 
	 * @param curActivity
	 *            Activity
	 * @param settingMap
	 *            Map von Einstellungen
	 */
	public static void storeSetting(Activity curActivity, HashMap<String, Integer> settingMap)
	{
		SharedPreferences preferences = curActivity.getSharedPreferences(AppConfig.getInstance(curActivity).getAppId(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Reads the first settingMap.size() keys of SETTING_KEY. Each of them must be in the map,
		// since a missing entry unboxes null and throws NullPointerException.
		for (int i = 0; i < settingMap.size(); i++)
		{
			editor.putInt(AppConstants.SETTING_KEY[i], settingMap.get(AppConstants.SETTING_KEY[i]));
		}
		// commit writes synchronously, and its result is ignored.
		editor.commit();
	}

	/**
	 * Speichert die momentane Radiogroup Auswahl
	 * 
	 * @param curActivity
	 *            Activity
	 * @param radioOption
	 *            Radiogroup Auswahl
	 */
	public static void storeRadioOption(Activity curActivity, int radioOption)
	{
		SharedPreferences preferences = curActivity.getSharedPreferences(AppConfig.getInstance(curActivity).getAppId(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("radio group", radioOption); //$NON-NLS-1$
		editor.commit();
	}

	/**
	 * Ermittelt alle momentanen Einstellungen
	 * 
	 * @param curActivity
	 *            Activity
	 * @return Map von Einstellungen
	 */
	public static HashMap<String, Integer> getConfigMap(Activity curActivity)
	{
		int checkBoxId;
		HashMap<String, Integer> checkBoxIdMap = new HashMap<String, Integer>();
		SharedPreferences preferences = curActivity.getSharedPreferences(AppConfig.getInstance(curActivity).getAppId(), Activity.MODE_PRIVATE);
		for (int i = 0; i < AppConstants.SETTING_KEY.length; i++)
		{
			// Keys that were never stored read as 0.
			checkBoxId = preferences.getInt(AppConstants.SETTING_KEY[i], 0);
			checkBoxIdMap.put(AppConstants.SETTING_KEY[i], checkBoxId);
		}
		return checkBoxIdMap;
	}

	/**
	 * Ermittelt die momentane Radiogroup Auswahl
	 * 
	 * @param curActivity
	 *            Activity
	 * @return Radioroup ResourceID
	 */
	public static int getRadioOption(Activity curActivity)
	{
		// 0 means no option has been stored yet.
		return curActivity.getSharedPreferences(AppConfig.getInstance(curActivity).getAppId(), Activity.MODE_PRIVATE).getInt("radio group", 0); //$NON-NLS-1$
	}

	/**
	 * Loescht die SharedPreferences
	 * 
	 * @param curActivity
	 *            Activity
	 */
	public static void clearSetting(Activity curActivity)
	{
		// The reset comes first so that the server receives the default filter. The call blocks
		// while sendSettingsToServer runs.
		SharedSettings.getInstance(curActivity).resetToDefaults();
		CommonUtils.sendSettingsToServer(curActivity);
		AppContext.isGPSEnabled = false;
	}

	/**
	 * Send setting to server. This method will block current thread
	 * @param context
	 */
	public static void sendSettingsToServer(Context context)
	{
		SharedSettings settings = SharedSettings.getInstance(context);
		
		// The application context is used so the service holds no reference to an Activity.
		MapService mapService = new MapService(context.getApplicationContext());
		// The category ignore list is cleared before the pin filter is sent.
		mapService.SetIgnoreCategoryIndex("");
		mapService.SetPinFilter(settings.getPinFilter());
	}

	/**
	 * Saves the MapConfig in the SharedPreferences
	 * 
	 * @param context
	 *            Application context
	 * @param mapConfig
	 *            MapConfig full config
	 */
	public static void saveMapConfig(Context context, MapConfig mapConfig)
	{
		SharedPreferences preferences = context.getSharedPreferences(AppConfig.getInstance(context).getAppId(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("MapPinIconPath", mapConfig.getPinIconPath()); //$NON-NLS-1$
		editor.putString("MapInfoUrl", mapConfig.getInfoUrl()); //$NON-NLS-1$
		editor.putString("MapTileServiceUrl", mapConfig.getTileServiceUrl()); //$NON-NLS-1$
		editor.commit();
	}
	
	public static String getTileServiceUrl(Context context)
	{
		return context.getSharedPreferences(AppConfig.getInstance(context).getAppId(), Activity.MODE_PRIVATE).getString("MapTileServiceUrl", "");
	}

	/**
	 * Überprfüft einen String auf Null und Leerstring ("")
	 * 
	 * @param str
	 *            der String
	 * @return true falls str NICHT null ist und ungleich "",<br>
	 *         false sonst
	 */
	public static boolean isNotNull(final String str)
	{
		// Strings of only whitespace also count as empty: "  " gives false.
		return str != null && !"".equals(str) && str.trim().length() > 0;
	}

	/**
	 * Entfernt eine Direktory rekursiv
	 * 
	 * @param dirF
	 *            zu loeschendes File
	 */
	public static void removeDir(File dirF)
	{
		if (dirF.isDirectory())
		{
			for (File f : dirF.listFiles())
			{
				removeDir(f);
			}
		}
		dirF.delete();
	}

	public static ArrayList<String> getIgnoreList(Activity activity)
	{
		return SharedSettings.getInstance(activity).getIgnoreList();
	}

	/**
	 * Method for joining List<CharSequence> to String
	 * 
	 * @param s
	 *            The CharSquence List<T>
	 * @param delimiter
	 *            The Delimiter
	 * @return The joined string
	 */
	public static String join(List<? extends CharSequence> s, String delimiter)
	{
		// The capacity covers only the first element plus one delimiter; the builder grows as
		// needed. ["a", "b", "c"] with "," gives "a,b,c", and an empty list gives "".
		int capacity = 0;
		int delimLength = delimiter.length();
		Iterator<? extends CharSequence> iter = s.iterator();
		if (iter.hasNext())
		{
			capacity += iter.next().length() + delimLength;
		}

		StringBuilder buffer = new StringBuilder(capacity);
		iter = s.iterator();
		if (iter.hasNext())
		{
			buffer.append(iter.next());
			while (iter.hasNext())
			{
				buffer.append(delimiter);
				buffer.append(iter.next());
			}
		}
		return buffer.toString();
	}

	/**
	 * Creates an Activity classname Format: packagename.activity.ActivityName
	 * 
	 * @param context
	 *            Context
	 * @param activityShortName
	 *            Activity classname
	 * @return Format: packagename.activity.ActivityName
	 */
	public static String createActivityName(Context context, String activityShortName)
	{
		// A short name "Main" gives the package name followed by ".activity.Main".
		return String.format("%s.activity.%s", context.getPackageName(), activityShortName);
	}
	
	public static void updateTourString(Context context, PinData pinData)
	{
		final Context appContext = context.getApplicationContext();		
		
		// content id "4" marks a tour pin
		if (pinData != null && "4".equals(pinData.getContentId()) && isNotNull(pinData.getLocalId()))
		{
			// GetTourString calls the server, so it runs on its own thread. The result is stored
			// in SharedSettings, not returned to the caller.
			Thread thread = new Thread()
			{
				@Override
				public void run() 
				{
					SharedSettings settings = SharedSettings.getInstance(appContext);
					
					MapService mapService = new MapService(appContext);
					String tourString = mapService.GetTourString(pinData.getLocalId());					
					settings.setCurrentTourString(tourString);
				}
			};
			
			thread.start();
		}	
		
	}
	
	public static Bitmap setDensityForBitmap(Bitmap b, DisplayMetrics metrics)
	{
		float factor = metrics.density;
		
        // The bitmap is changed in place and also returned. The bands are screen density at least
        // 2, at least 1, at least 0.75, and anything lower.
        if (factor >= 2)
        {
        	b.setDensity(70);
        }
        else if (factor >= 1)
        {
        	b.setDensity(140);
        }
        else if (factor >= 0.75)
        {
        	b.setDensity(175);
        }
        else 
        {
        	b.setDensity(160);
        } 
		
		return b;		
	}

}
