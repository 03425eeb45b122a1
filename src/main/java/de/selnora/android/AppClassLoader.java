/*
 * Finds a class under the app's own package that mirrors a class of this base package by swapping
 * the package prefix, and falls back to the given class when none exists. createInstance then
 * picks a declared constructor by argument count and argument types and calls it reflectively. The
 * config holders use it to load the app's own variants of their classes.
 */
package de.selnora.android;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Creates the app's own variant of a class: de.selnora.android.X becomes &lt;package name&gt;.X
 * (e.g. de.selnora.android.oberbayern.X). Without such a class the given class is used.
 * 
 * @param <T> the type of the created instances
 */
public class AppClassLoader<T> {

	private Class<?> mClass;

	public AppClassLoader(Context context, Class<?> defaultClass) {
		String basePackage = AppClassLoader.class.getPackage().getName();
		// Only the part after the base package is kept, and the app's package name is put in front
		// of it. When the package name equals the base package, forName finds defaultClass itself.
		String appName = context.getPackageName()
				+ defaultClass.getName().substring(basePackage.length());
		try {
			mClass = Class.forName(appName);
		} catch (ClassNotFoundException e) {
			mClass = defaultClass;
		}
	}

	/**
	 * Calls the constructor whose parameters take the given arguments.
	 */
	@SuppressWarnings("unchecked")
	public T createInstance(Object... args) {
		for (Constructor<?> constructor : mClass.getDeclaredConstructors()) {
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length != args.length) {
				continue;
			}
			boolean matches = true;
			for (int i = 0; i < types.length; i++) {
				// A null argument matches any parameter type, so the first constructor with the
				// right count whose other parameter types fit is taken.
				if (args[i] != null && !types[i].isInstance(args[i])) {
					matches = false;
				}
			}
			if (matches) {
				try {
					// setAccessible lets private or package-private constructors be called. Any
					// failure inside newInstance, including an exception thrown by the constructor
					// itself, is rethrown unchecked.
					constructor.setAccessible(true);
					return (T) constructor.newInstance(args);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		// Also reached for a call with no arguments when the class declares only constructors with
		// parameters.
		throw new RuntimeException("No matching constructor in " + mClass.getName());
	}
}
