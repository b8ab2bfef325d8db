package unnamed;

/**
 * Base of the application's forms. Screen holds the components, commands and key handling; a form
 * may also be built with a style byte.
 */
public class BaseForm extends Screen {

    public BaseForm() {
        super();
    }

    /**
     * The style is 0 at every call site and selects nothing beyond the plain form.
     */
    public BaseForm(byte style) {
        this();
    }
}
