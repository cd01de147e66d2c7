package unnamed;

/**
 * What a HandleProvider hands out; nothing reads a member of it.
 */
public class Handle {
}
