package client.formatter;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

/**
 * A formatter of non-negative BigDecimal values: empty text is null; text that is not a number, or a
 * negative number, is refused with a ParseException.
 */
public class PositiveNumberFormatter extends DefaultFormatter
{
    public PositiveNumberFormatter()
    {
        // Typed characters are inserted rather than overwriting the ones after the caret.
        setOverwriteMode(false);
    }

    /**
     * Refused text stays in the field when the focus leaves it, so that a later commitEdit reports it.
     */
    @Override
    public void install(JFormattedTextField field)
    {
        super.install(field);

        if (field != null)
        {
            field.setFocusLostBehavior(JFormattedTextField.COMMIT);
        }
    }

    @Override
    public Object stringToValue(String text) throws ParseException
    {
        if (text == null || text.trim().isEmpty())
        {
            return null;
        }

        try
        {
            // BigDecimal also takes exponent forms, so "1e3" becomes 1000, which is shown as
            // "1000".
            final BigDecimal value = new BigDecimal(text.trim());

            // Zero passes this check, so zero is accepted as well as positive numbers.
            if (value.signum() >= 0)
            {
                return value;
            }
        }
        catch (NumberFormatException ignored)
        {
            // reported below
        }

        // The whole text is reported, at offset 0.
        throw new ParseException(text, 0);
    }

    @Override
    public String valueToString(Object value)
    {
        return (value == null) ? "" : ((BigDecimal)value).toPlainString();
    }
}
