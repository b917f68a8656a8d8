/*
 * Mutable holder for one transfer's settings. It keeps an export target and format, a name,
 * enabled, dirty and pending flags, a query result, and primary and secondary index and collation
 * references. Apart from plain getters and setters it has no logic. copyState builds a new
 * instance bound to the same owner context and copies every field across, and clone returns that
 * copy.
 */
package app.eldanex.gui;

import app.utils.connman.Connection;
import t3.utils.export.ExportFormat;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.IndexesNode;

public class TransferSettings implements Cloneable {

	private IndexesNode queryResult;

	private ExportTarget exportTarget;

	private ExportFormat exportFormat;

	String name;

	private boolean enabled;

	boolean dirty;

	boolean pending;

	private CollectionNode primaryIndex;
	private Connection primaryCollation;

	private CollectionNode secondaryIndex;
	private Connection secondaryCollation;

	/**
	 * Set once at construction; each copy made by copyState shares this same owner.
	 */
	final TransferSettingsOwner context;

	TransferSettings(TransferSettingsOwner context) {
		this.context = context;
		this.dirty = false;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setQueryResult(IndexesNode qr) {
		this.queryResult = qr;
	}

	public IndexesNode getQueryResult() {
		return queryResult;
	}

	public ExportTarget getExportTarget() {
		return exportTarget;
	}

	public void setExportTarget(ExportTarget exportTarget) {
		this.exportTarget = exportTarget;
	}

	public ExportFormat getExportFormat() {
		return exportFormat;
	}

	public void setExportFormat(ExportFormat exportFormat) {
		this.exportFormat = exportFormat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setPrimaryIndex(CollectionNode index) {
		this.primaryIndex = index;
	}

	public CollectionNode getPrimaryIndex() {
		return primaryIndex;
	}

	public void setPrimaryCollation(Connection collation) {
		this.primaryCollation = collation;
	}

	public Connection getPrimaryCollation() {
		return primaryCollation;
	}

	public void setSecondaryIndex(CollectionNode index) {
		this.secondaryIndex = index;
	}

	public CollectionNode getSecondaryIndex() {
		return secondaryIndex;
	}

	public void setSecondaryCollation(Connection collation) {
		this.secondaryCollation = collation;
	}

	public void assignPrimaryIndex(CollectionNode idx) {
		this.primaryIndex = idx;
	}

	public Connection getSecondaryCollation() {
		return secondaryCollation;
	}

	/**
	 * The copy is shallow. Nodes, connections, target and format are the same object references as
	 * in this instance, so changes made inside those objects show through both copies. The flags
	 * and the name can be changed on each copy independently. Every field is copied here, so any
	 * new field must be added here too, or copies will silently lose it.
	 */
	protected TransferSettings copyState() {
		TransferSettings cloned = new TransferSettings(context);
		cloned.setExportTarget(this.getExportTarget());
		cloned.setExportFormat(this.getExportFormat());
		cloned.setName(this.getName());
		cloned.setEnabled(this.isEnabled());
		cloned.setDirty(this.isDirty());
		cloned.setPrimaryIndex(this.getPrimaryIndex());
		cloned.setQueryResult(this.getQueryResult());
		cloned.setPrimaryCollation(this.getPrimaryCollation());
		cloned.setSecondaryCollation(this.getSecondaryCollation());
		cloned.setSecondaryIndex(this.getSecondaryIndex());
		cloned.setPending(this.isPending());
		return cloned;
	}

	/**
	 * Returns the copyState result without calling Object.clone, so this override never actually
	 * throws CloneNotSupportedException.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return copyState();
	}
}
