package t3.utils;

import com.thoughtworks.xstream.core.MapBackedDataHolder;

/**
 * Values shared by the converters while one XML settings file is read.
 */
public class ConverterContext extends MapBackedDataHolder {
}
