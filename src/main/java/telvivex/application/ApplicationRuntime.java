package telvivex.application;

import org.apache.commons.configuration.XMLConfiguration;

/**
 * This is <code>ApplicationRuntime</code> class, which contains state for an
 * application runtime. There is only one instance of this class for an
 * application runtime. This class provides access to an application state
 * information, such as application settings and application version.
 * <p>
 * This class must not be instantiated using the {@link #clone()} method. This
 * class uses {@link #applicationRuntime} instance of this class as a
 * <code>singleton</code>. This instance must be already created, before
 * {@link #clone()} method could be called.
 */
public final class ApplicationRuntime {

	/** Field instance of this class. */
	private static ApplicationRuntime applicationRuntime = new ApplicationRuntime();

	/** Field <code>XMLConfiguration</code> class instance. */
	private static XMLConfiguration applicationSettings = new XMLConfiguration();

	/** Field that defines package of the class. */
	private Package pkg = getClass().getPackage();

	/** Field that holds current application version. */
	private String applicationVersion = pkg.getSpecificationVersion();

	/**
	 * Field class constructor. The {@link #ApplicationRuntime} class is final
	 * and has a private constructor, so it will only be instantiated as a
	 * singleton, within itself.
	 */
	private ApplicationRuntime() {
	}

	/**
	 * Field returns the {@link #ApplicationRuntime} class instance.
	 * 
	 * @return <code>ApplicationRuntime</code> class instance
	 */
	public static ApplicationRuntime getInstance() {
		// The instance is created eagerly when the class initializes, so every caller receives the
		// same object and no lazy-creation race is possible.
		return applicationRuntime;
	}

	/**
	 * Field returns the application settings instance of the
	 * <code>XMLConfiguration</code> class.
	 * 
	 * @return XML configuration instance
	 */
	public XMLConfiguration getApplicationSettings() {
		// Settings are held in a static field, so every holder of the runtime shares and mutates
		// one configuration; load and save in the model both act on this object.
		return applicationSettings;
	}

	/**
	 * Field returns the application version.
	 * 
	 * @return application version
	 */
	public String getApplicationVersion() {
		// Taken from the package manifest's specification version; this is null when the classes
		// run without a manifest that sets it.
		return applicationVersion;
	}

	/**
	 * Field <code>clone</code> method which is preserved from this class
	 * instantiation.
	 * <p>
	 * This method is defined for the {@link #ApplicationRuntime} class, to show
	 * that <code>clone</code> method must not instantiate application runtime
	 * instance. {@link #ApplicationRuntime} class is singleton instantiated
	 * class.
	 * 
	 * @return this should throw <code>CloneNotSupportedException</code>
	 *         exception
	 * @throws CloneNotSupportedException
	 *             throws <code>CloneNotSupportedException</code> exception (not
	 *             supported)
	 */
	public Object clone() throws CloneNotSupportedException {
		// Always throws, so no second runtime can be made by cloning; the class does not implement
		// Cloneable, so Object.clone would also refuse.
		throw new CloneNotSupportedException();
	}
}
