package unnamed;

/**
 * Owner type accepted by IndexMapper.
 */
interface MapperOwner {
}
