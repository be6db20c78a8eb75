package unnamed;

/**
 * The service that owns the ball, as ChatHeadAnimator is given it. The animator needs nothing
 * from the service, so this type has no members.
 */
public interface ServiceCallback {
}
