package org.galrafen.transform;

/**
 * Settings of SVM-light example lines.
 */
public interface SvmLightTreeKernelConstants {

	/**
	 * CUSTOM_KERNEL opens the features with '#'; MOSCHITTI encloses them in |BT| and |ET|.
	 */
	enum LineStyle {
		/**
		 * Example reads these names through valueOf, so renaming them changes the command line.
		 */
		CUSTOM_KERNEL, MOSCHITTI
	}
}
