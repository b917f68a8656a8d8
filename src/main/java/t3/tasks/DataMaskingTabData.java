package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a data masking tab.
 */
public class DataMaskingTabData extends TabData
{
	private final MaskingSettings maskingSettings;

	public DataMaskingTabData(String name, Object connectionNode)
	{
		super(TaskType.DATA_MASKING, name);
		// A null connection node means none chosen yet.
		this.maskingSettings = new MaskingSettings(connectionNode);
	}

	public MaskingSettings getMaskingSettings()
	{
		return maskingSettings;
	}

	/**
	 * The connection node whose data is masked (null until chosen).
	 */
	public static class MaskingSettings
	{
		private final Object connectionNode;

		/**
		 * Package-private, so only tab data of this package creates it.
		 */
		MaskingSettings(Object connectionNode)
		{
			this.connectionNode = connectionNode;
		}

		public Object getConnectionNode()
		{
			return connectionNode;
		}
	}
}
