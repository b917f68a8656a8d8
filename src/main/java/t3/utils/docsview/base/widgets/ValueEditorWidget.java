package t3.utils.docsview.base.widgets;

import java.time.Instant;
import java.util.Date;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.common.DateTimeUtils;
import t3.utils.document.FieldType;

/**
 * A text input for one value of a fixed BSON type: the text is read as that type (a number, an
 * ObjectId's hex, an ISO date...); text that does not read as the type gives no value and an
 * error message.
 */
public class ValueEditorWidget extends Composite {

    /** The value read from the text, or null with an error message. */
    public interface ValueHolder {
        Object getValue();

        String getErrorMessage();
    }

    private final FieldType type;
    private final Text text;
    private Runnable validator;

    public ValueEditorWidget(Composite parent, FieldType type) {
        super(parent, SWT.NONE);
        this.type = type;
        setLayout(new FillLayout());
        text = new Text(this, SWT.BORDER);
        text.addModifyListener(e -> {
            if (validator != null)
                validator.run();
        });
    }

    public FieldType getType() {
        return type;
    }

    public void setValue(Object value) {
        text.setText(format(value));
    }

    public Text getText() {
        return text;
    }

    /** Runs after every change of the text. */
    public void setValidator(Runnable validator) {
        this.validator = validator;
    }

    public ValueHolder getValueHolder() {
        String input = text.getText();
        Object value;
        String error;
        try {
            value = parse(type, input);
            error = value == null ? "Not a valid " + type.getDescription() + " value" : null;
        } catch (RuntimeException e) {
            value = null;
            error = "Not a valid " + type.getDescription() + " value: " + input;
        }
        Object result = value;
        String message = error;
        return new ValueHolder() {
            @Override
            public Object getValue() {
                return result;
            }

            @Override
            public String getErrorMessage() {
                return message;
            }
        };
    }

    public ValueHolder getModel() {
        return getValueHolder();
    }

    /** The text a value of one of the editable types is edited as. */
    public static String format(Object value) {
        if (value == null)
            return "";
        if (value instanceof ObjectId)
            return ((ObjectId) value).toHexString();
        if (value instanceof Date)
            return ((Date) value).toInstant().toString();
        return value.toString();
    }

    /**
     * The value of the type the text stands for; null for a type edited otherwise or text that is
     * not such a value.
     */
    public static Object parse(FieldType type, String input) {
        String trimmed = input.trim();
        switch (type) {
            case STRING:
                return input;
            case SYMBOL:
                return new Symbol(input);
            case NUMBER:
                return Double.valueOf(trimmed);
            case NUMBER_INT:
                return Integer.valueOf(trimmed);
            case NUMBER_LONG:
                return Long.valueOf(trimmed);
            case NUMBER_DECIMAL:
                return Decimal128.parse(trimmed);
            case OBJECT_ID:
                return ObjectId.isValid(trimmed) ? new ObjectId(trimmed) : null;
            case BOOLEAN:
                return "true".equalsIgnoreCase(trimmed) ? Boolean.TRUE : "false".equalsIgnoreCase(trimmed) ? Boolean.FALSE : null;
            case DATE:
                Instant instant = DateTimeUtils.parseInstant(trimmed);
                return instant == null ? null : Date.from(instant);
            default:
                return null;
        }
    }
}
