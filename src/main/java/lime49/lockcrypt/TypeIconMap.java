package lime49.lockcrypt;

import java.util.HashMap;

/**
 * Map from account types to their icon names, shared through Constants.typeMap.
 */
final class TypeIconMap extends HashMap {
}
