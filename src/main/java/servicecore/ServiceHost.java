package servicecore;

/**
 * A role the calling service takes; it asks for nothing beyond being that service.
 */
public interface ServiceHost {
}
