/*
 * Makes an HTTP client cookie serializable by writing its name, value, comment, domain, expiry,
 * path, version and secure flag by hand, then rebuilding a BasicClientCookie from them on read.
 * getCookie returns the rebuilt cookie when one exists, and otherwise the wrapped one.
 */
package com.rensano.stasdk.lib.http.async;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 该类负责对持久化Cookie的操作
 */

public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 6374381828722046732L;

	/**
	 * Transient, so it stays null in a deserialized instance; readObject fills clientCookie
	 * instead.
	 */
	private final transient Cookie cookie;
	private transient BasicClientCookie clientCookie;

	/**
	 * Constructs a serializable cookie code.
	 * 
	 * @param cookie
	 *            the cookie.
	 */
	public SerializableCookie(final Cookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * Gets the cookie.
	 * 
	 * @return the cookie.
	 */
	public Cookie getCookie() {
		Cookie _cookie = this.cookie;
		if (clientCookie != null) {
			_cookie = clientCookie;
		}
		return _cookie;
	}

	/**
	 * The write order here must match readObject exactly, because the stream holds no field names.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getExpiryDate());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.isSecure());
	}

	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		clientCookie = new BasicClientCookie(name, value);
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
	}
}
