// Stand-in for the Intermec AIDC library's configuration exception (vendor library, not available).
package barcode.symbology;

public class ConfigException2 extends RuntimeException {
	private final int errorCode;

	public ConfigException2(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
