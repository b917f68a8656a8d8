package t3.utils;

/** Marks the types that wrap results of the installer runtime. */
public interface DialogResult {}
