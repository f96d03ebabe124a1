/*
 * Holds the asset name that the message router loads its id table from.
 */
package dcxl.eeiag.krts.constant;

public class GloamingInordinate {
    public static final String ROUTING_ASSET = "traderUncharted.js";
}
