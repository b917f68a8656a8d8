/*
 * Immutable holder that pairs a display name and an export type with a boolean flag and the owning
 * window. Each value is set once in the constructor and read back through getters.
 */
package app.eldanex.gui;

import t3.utils.export.ExportType;

class ExportTarget
{
	final AppWindow appWindow;
	private final String name;
	private final ExportType export;
	private final boolean flag;

	public ExportTarget(AppWindow appWindow, String name, ExportType export, boolean flag)
	{
		this.appWindow = appWindow;
		this.name = name;
		this.export = export;
		this.flag = flag;
	}

	public boolean getFlag()
	{
		return flag;
	}

	public ExportType getExport()
	{
		return export;
	}

	public String getName()
	{
		return name;
	}
}
