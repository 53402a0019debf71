// Stand-in for android_serialport_api.SerialPort (open-source serial port library; its JNI part, libserial_port.so,
// is not in this build): members DeviceConnection and CDadosCarregados use. Without the native part the line
// settings (baud rate, flags) can't be applied; the device file is opened as it is, and a missing or
// inaccessible device fails the way the library reports it.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	private FileInputStream inputStream;
	private FileOutputStream outputStream;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		if (!device.exists())
			throw new IOException("Serial device " + device.getAbsolutePath() + " not found");
		if (!device.canRead() || !device.canWrite())
			throw new SecurityException("No read/write access to " + device.getAbsolutePath());
		inputStream = new FileInputStream(device);
		outputStream = new FileOutputStream(device);
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void close() {
		try {
			inputStream.close();
		} catch (IOException e) {
			// already closed
		}
		try {
			outputStream.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
