package com.soldelin.tw2.data;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import java.util.Arrays;

/**
 * Base of the server data models. Gson fills the public fields of a subclass; scripts read them
 * through the Scriptable members, which a subclass overrides either in their Scriptable form or in
 * the two-argument form get(String)/put(String, Object). The base fields are transient, so Gson
 * neither reads nor writes them.
 */
public class Model implements Scriptable {

	/**
	 * The script function obj.hasOwnProperty(name): true when getIds() lists the name.
	 */
	protected transient Callable hasOwnProperty = new Callable() {
		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			return args.length > 0 && Arrays.asList(getIds()).contains(String.valueOf(args[0]));
		}
	};

	private transient Scriptable prototype;
	private transient Scriptable parentScope;

	/**
	 * Turns a server enum value into the name of its Java constant: each character that a Java
	 * name can not hold becomes '_'.
	 */
	protected static String escapeEnumValue(String value) {
		return value == null ? null : value.replaceAll("[^A-Za-z0-9_]", "_");
	}

	public Object get(String name) {
		if (name.equals("hasOwnProperty")) return hasOwnProperty;
		return NOT_FOUND;
	}

	public void put(String name, Object value) {
		throw new UnsupportedOperationException("Field does not exist: " + name);
	}

	@Override
	public String getClassName() {
		return getClass().getSimpleName();
	}

	@Override
	public Object get(String name, Scriptable start) {
		return get(name);
	}

	@Override
	public Object get(int index, Scriptable start) {
		return NOT_FOUND;
	}

	@Override
	public boolean has(String name, Scriptable start) {
		return Arrays.asList(getIds()).contains(name);
	}

	@Override
	public boolean has(int index, Scriptable start) {
		return false;
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		put(name, value);
	}

	@Override
	public void put(int index, Scriptable start, Object value) {
		throw new UnsupportedOperationException("Field does not exist: " + index);
	}

	@Override
	public void delete(String name) {
	}

	@Override
	public void delete(int index) {
	}

	@Override
	public Scriptable getPrototype() {
		return prototype;
	}

	@Override
	public void setPrototype(Scriptable prototype) {
		this.prototype = prototype;
	}

	@Override
	public Scriptable getParentScope() {
		return parentScope;
	}

	@Override
	public void setParentScope(Scriptable parent) {
		this.parentScope = parent;
	}

	@Override
	public Object[] getIds() {
		return new Object[0];
	}

	/**
	 * A string of its own: asking get("toString") would throw in the subclasses.
	 */
	@Override
	public Object getDefaultValue(Class<?> hint) {
		return "[object " + getClassName() + "]";
	}

	@Override
	public boolean hasInstance(Scriptable instance) {
		return false;
	}
}
