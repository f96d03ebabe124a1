package dcxl.eeiag.krts.constant;

public class GloamingInordinate {
    public static final String URL = "traderUncharted.js";
}
