package com.pellelor.lagujkt48terbaru;

import android.app.Service;
import android.os.Binder;

/** The binder a bound client gets: it hands over the service itself. */
public class ServiceBinder extends Binder {
	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}
}
