// Stand-in for the console's wizard page contract: a page that does the wizard's finish work itself.
package com.lansatra.mc.ui.wizards;

public interface IPerformFinishable {
	/**
	 * @return true when the wizard may close
	 */
	boolean performFinish();
}
