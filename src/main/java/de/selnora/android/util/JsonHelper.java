/*
 * Wraps a JSONObject so that reads never throw JSONException: each getter asks the wrapped object
 * and, on failure, returns a default instead. The one-argument getters use the field defaults or
 * empty containers, and the two-argument ones use a fallback the caller supplies. getSpecifiedList
 * and getEnum use reflection to build typed values.
 */
package de.selnora.android.util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class which wraps JSONObject and has getter methods to safely get values.
 */
public class JsonHelper {
	/**
	 * Fallbacks for the one-argument getters; package-private, so same-package code can change
	 * them.
	 */
	String defaultValueString = "";
	int defaultValueInt = 0;
	double defaultValueDouble = 0.0;
	
	JSONObject jo;
	
	public JsonHelper(JSONObject jsonobject){
		this.jo = jsonobject;
	}
	
	
	public String getString(String name)
	{
		String string;
		try
		{
			string = jo.getString(name);
		}
		catch (JSONException e)
		{
			string = defaultValueString;
		}
		return string;
	}
	
	public String getString(String name, String defaultString)
	{
		String string;
		try
		{
			string = jo.getString(name);
		}
		catch (JSONException e)
		{
			string = defaultString;
		}
		return string;
	}
	
	public int getInt(String name)
	{
		int i;
		try
		{
			i = jo.getInt(name);
		}
		catch (JSONException e)
		{
			i = defaultValueInt;
		}
		return i;
	}
	
	public int getInt(String name, int defaultInt)
	{
		int i;
		try
		{
			i = jo.getInt(name);
		}
		catch (JSONException e)
		{
			i = defaultInt;
		}
		return i;
	}
	
	public double getDouble(String name)
	{
		double d;
		try
		{
			d = jo.getDouble(name);
		}
		catch (JSONException e)
		{
			d = defaultValueDouble;
		}
		return d;
	}
	
	public double getDouble(String name, double defaultDouble)
	{
		double d;
		try
		{
			d = jo.getDouble(name);
		}
		catch (JSONException e)
		{
			d = defaultDouble;
		}
		return d;
	}
	
	public List<String> getList(String name)
	{
		List<String> a;
		try
		{
			JSONArray ja = jo.getJSONArray(name);
			// If any element fails, the partly filled list is dropped and an empty one returned.
			a = new ArrayList<String>(ja.length());
			for(int i=0; i<ja.length(); i++)
			{
				a.add(ja.getString(i));
			}
		}
		catch (JSONException e)
		{
			a = new ArrayList<String>();
		}
		
		return a;
	}
	
	public JSONArray getJSONArray(String name)
	{
	   JSONArray ja;
	   try
	   {
	      ja = jo.getJSONArray(name);
	   }
	   catch (JSONException e)
	   {
	      // On failure this is a new empty array, not attached to the wrapped object.
	      ja = new JSONArray();
	   }
	   return ja;
	}
	
	public JSONObject getJSONObject(String name)
	{
		JSONObject jo;
	   try
	   {
	      // The local jo shadows the field, hence this.jo.
	      jo = this.jo.getJSONObject(name);
	   }
	   catch (JSONException e)
	   {
	      jo = new JSONObject();
	   }
	   return jo;
	}
	
	public Boolean getBoolean(String name)
	{
	   Boolean b;
	   try
	   {
	      b = this.jo.getBoolean(name);
	   }
	   catch (JSONException e)
	   {
	      // Failure yields false, never null.
	      b = false;
	   }
	   return b;
	}
	
	public <T> List<T> getSpecifiedList(final Class<T> clazz, final String name)
	{
		List<T> listItems = new ArrayList<T>();
		try
		{
			final JSONArray a = jo.getJSONArray(name);
			for (int i = 0; i < a.length(); i++)
			{
				// Each element is passed to the public constructor of clazz that takes a
				// JSONObject; on any exception the items built so far are returned, e.g. the first
				// two if the third fails.
				final Constructor<T> ctor = clazz.getConstructor(JSONObject.class);
				final T item = ctor.newInstance(a.getJSONObject(i));
				
				listItems.add(item);
			}
			return listItems;
		}
		catch (Exception e)
		{
			return listItems;
		}
	}
	
	public <T extends Enum<T>> T getEnum(final Class<T> clazz, final String name)
	{
		T e = null;
		try
		{
			final int i = this.jo.getInt(name);
			// The stored int is used as an ordinal: 2 gives the third constant; a missing key or
			// out-of-range index gives null.
			e = clazz.getEnumConstants()[i];
		}
		catch (JSONException|IndexOutOfBoundsException _e)
		{
		}
		return e;
	}
}
