// Replacement for the Luban library (top.zibin.luban.CompressionPredicate), written from the app's calls:
// decides whether a path is compressed (false = passed on as it is).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
