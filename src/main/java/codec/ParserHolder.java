package codec;

/**
 * A parser kept per thread by PacketCodec.
 */
public interface ParserHolder {
}
