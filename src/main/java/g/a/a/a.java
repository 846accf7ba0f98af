package g.a.a;

import java.util.Date;

/**
 * The date type of Item's addDate and modDate: a serializable point in time.
 */
public class a extends Date {
    private static final long serialVersionUID = 1L;
}
