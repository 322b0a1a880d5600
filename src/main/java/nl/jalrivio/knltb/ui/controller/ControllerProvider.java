package nl.jalrivio.knltb.ui.controller;

/**
 * Defines a contract for objects that can provide controller instances.
 */
public interface ControllerProvider {

	<T> T getController(Class<T> className);

}
