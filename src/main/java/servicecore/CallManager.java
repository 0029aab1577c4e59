package servicecore;

/**
 * The calling service's call manager slot; the service keeps no state in it.
 */
public class CallManager {
}
