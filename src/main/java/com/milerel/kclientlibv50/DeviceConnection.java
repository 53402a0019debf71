package com.milerel.kclientlibv50;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import android_serialport_api.SerialPort;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class DeviceConnection {

    public String lastError = "";

    volatile boolean listening = false;  // true while received data is delivered to the app
    boolean connected = false; // true after a successful connectSerial(), connectBluetooth() or connectSocket() until disconnect()
    volatile boolean stopRequested = false;  // true once disconnect() has been called and the reader thread is stopping

    String deviceTag = ""; // tag passed along with the delivered data

    Thread readerThread = null;
    String portName; int baudRate; int dataBits; int stopBits; String parity; boolean flowControl;
    SerialPort serialPort = null; // used in serial port mode
    BluetoothSocket bluetoothSocket = null; // used in bluetooth mode
    Socket tcpSocket = null; // used in socket mode
    String delimiter = "";
    public enum ConnectionType {UNDEFINED, SERIAL, BLUETOOTH, SOCKET}
    ConnectionType connectionType = ConnectionType.UNDEFINED;
    String host = ""; int port = 0; String bluetoothAddress = "";


    public int connectBluetooth(final String address, final String delimiter, boolean async, int maxAttempts) {
        stopRequested = false;
        if (async) {
            // for asynchronous connections, simply save the parameters.
            // the reader thread makes new connection attempts whenever necessary until disconnect()
            this.delimiter = delimiter;
            this.connectionType = ConnectionType.BLUETOOTH;
            bluetoothAddress = address;
            // start the listener thread..
            if (this.readerThread == null) {
                this.readerThread =
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                pollLoop();
                            }
                        });
                this.readerThread.start();
            }
            if (this.readerThread == null) {
                this.lastError = "Error creating scanner thread!";
                return -915;
            }
            this.connected = true;
            return 0;
        }
        // connect synchronously using the calling thread
        String tempAddress = address.replace('-', ':').toUpperCase().trim();
        // check bluetooth adapter
        BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;
        if (adapter == null) {
            this.lastError = "Error retrieving Bluetooth Adapter instance!";
            return -702;
        }
        if (!adapter.isEnabled()) {
            this.lastError = "Bluetooth Adapter is disabled!";
            return -703;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(tempAddress)) {
            this.lastError = "Invalid Bluetooth MAC address!";
            return -703;
        }
        // check the address
        BluetoothDevice device = adapter.getRemoteDevice(tempAddress);
        if (device == null) {
            if (maxAttempts > 1) {
                return connectBluetooth(tempAddress, delimiter, async, maxAttempts - 1);
            }
            this.lastError = "Error connecting to Bluetooth device!";
            return -703;
        }
        TextValue errMsg = new TextValue("");
        BluetoothSocket btSocket = CUtil.connectBluetoothSocket(adapter, device, CDadosCarregados.bluetoothConnectOption, errMsg);
        if (btSocket == null) {
            if (maxAttempts > 1) {
                return connectBluetooth(tempAddress, delimiter, async, maxAttempts - 1);
            }
            this.lastError = "Error connecting to Bluetooth device!\r\n" + errMsg.text;
            return -703;
        }
        this.bluetoothSocket = btSocket;
        this.delimiter = delimiter; // parameter
        this.connectionType = ConnectionType.BLUETOOTH;
        this.bluetoothAddress = tempAddress;
        // start the listener thread..
        if (this.readerThread == null) {
            this.readerThread =
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pollLoop();
                        }
                    });
            this.readerThread.start();
        }
        if (this.readerThread == null) {
            this.lastError = "Error creating scanner thread!";
            return -915;
        }
        this.connected = true;
        return 0;
    }


    public int connectSerial(String port, int baudRate, int dataBits, int stopBits, String parity, boolean flowControl, String delimiter, boolean async, int maxAttempts) {

        this.stopRequested = false;

        if (async) {
            // for asynchronous connections, simply save the parameters.
            // the reader thread makes new connection attempts whenever necessary until disconnect()
            this.delimiter = delimiter;
            this.connectionType = ConnectionType.SERIAL;
            portName = port;
            this.baudRate = baudRate;
            this.dataBits = dataBits;
            this.stopBits = stopBits;
            this.parity = parity;
            this.flowControl = flowControl;
            // start the connection thread..
            if (this.readerThread == null) {
                this.readerThread =
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                pollLoop();
                            }
                        });
                this.readerThread.start();
            }
            if (this.readerThread == null) {
                this.lastError = "Error creating scanner thread!";
                return -915;
            }
            this.connected = true;
            return 0;
        }
        // connect synchronously
        SerialPort sp;
        try {
            sp = new SerialPort(new File(port), baudRate, 0);
        } catch (Exception scpex) {
            if (maxAttempts > 1) {
                return connectSerial(port, baudRate, dataBits, stopBits, parity, flowControl, delimiter, async, maxAttempts - 1);
            }
            this.lastError = "Error opening port " + port + "!\r\n" + CUtil.exceptionMessage(scpex);
            return -602;
        }
        this.serialPort = sp;
        this.delimiter = delimiter;
        this.connectionType = ConnectionType.SERIAL;
        portName = port;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.flowControl = flowControl;
        // start the connection thread..
        if (this.readerThread == null) {
            this.readerThread =
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pollLoop();
                        }
                    });
            this.readerThread.start();
        }
        if (this.readerThread == null) {
            this.lastError = "Error creating scanner thread!";
            return -915;
        }
        this.connected = true;
        return 0;
    }


    public int connectSocket(String host, int port, String delimiter, boolean async) {
        this.stopRequested = false;
        if (async) {
            // for asynchronous connections, simply save the parameters.
            // the reader thread makes new connection attempts whenever necessary until disconnect()
            this.delimiter = delimiter;
            this.connectionType = ConnectionType.SOCKET;
            this.host = host;
            this.port = port;
            // start the connection thread..
            if (this.readerThread == null) {
                this.readerThread =
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                pollLoop();
                            }
                        });
                this.readerThread.start();
            }
            if (this.readerThread == null) {
                this.lastError = "Error creating scanner thread!";
                return -915;
            }
            this.connected = true;
            return 0;
        }
        // first, get the host details
        InetAddress addr = null;
        boolean validAddr = true;
        byte[] addrBytes = new byte[4];
        int dotPos1 = host.indexOf('.');
        if (dotPos1 > 0) {
            String semiPart = CUtil.leftSubstring(host, dotPos1);
            if (semiPart.equals("") || !CUtil.isAllDigits(semiPart, semiPart.length()) || CUtil.StringToInt(semiPart) < 0 || CUtil.StringToInt(semiPart) > 255)
                validAddr = false;
            else {
                addrBytes[0] = (byte)CUtil.StringToInt(semiPart);
                int dotPos2 = host.indexOf('.', dotPos1 + 1);
                if (dotPos2 > 0) {
                    semiPart = CUtil.substring(host, dotPos1 + 1, dotPos2 - dotPos1 - 1);
                    if (semiPart.equals("") || !CUtil.isAllDigits(semiPart, semiPart.length()) || CUtil.StringToInt(semiPart) < 0 || CUtil.StringToInt(semiPart) > 255)
                        validAddr = false;
                    else {
                        // validAddr ok so far.. Next octet
                        addrBytes[1] = (byte)CUtil.StringToInt(semiPart);
                        int dotPos3 = host.indexOf('.', dotPos2 + 1);
                        if (dotPos3 > 0) {
                            semiPart = CUtil.substring(host, dotPos2+1, dotPos3 - dotPos2 - 1);
                            if (semiPart.equals("") || !CUtil.isAllDigits(semiPart, semiPart.length()) || CUtil.StringToInt(semiPart) < 0 || CUtil.StringToInt(semiPart) > 255)
                                validAddr = false;
                            else {
                                addrBytes[2] = (byte)CUtil.StringToInt(semiPart);
                                // the last one
                                semiPart = CUtil.rightSubstring(host, (dotPos3+1));
                                if (semiPart.equals("") || !CUtil.isAllDigits(semiPart, semiPart.length()) || CUtil.StringToInt(semiPart) < 0 || CUtil.StringToInt(semiPart) > 255)
                                    validAddr = false;
                                else {
                                    addrBytes[3] = (byte)CUtil.StringToInt(semiPart);
                                }
                            }
                        } else {
                            validAddr = false;
                        }
                    }
                } else {
                    validAddr = false;
                 }
             }
        } else {
            validAddr = false;
        }
        InetSocketAddress socketAddr;
        if (validAddr) {
            try {
                addr = InetAddress.getByAddress(addrBytes);
                socketAddr = new InetSocketAddress(addr, port);
            } catch (Exception ex) {
                this.lastError = "Unable to connect to host!\r\n" + ex.getMessage();
                return -702;
            }
        } else {
            try {
                addr = InetAddress.getByName(host);
                socketAddr = new InetSocketAddress(addr, port);
            } catch (Exception ex) {
                this.lastError = "Unable to connect to host!\r\n" + ex.getMessage();
                return -702;
            }
        }
        // create the socket and connect to the server
        Socket sock = new Socket();
        try {
            sock.connect(socketAddr);
        } catch (Exception cex) {
            this.lastError = "Error connecting the socket!\r\n" + cex.getMessage();
            return -703;
        }
        this.tcpSocket = sock;
        this.delimiter = delimiter; // parameter
        this.connectionType = ConnectionType.SOCKET;
        this.host = host;
        this.port = port;

        // start the listener thread..

        if (this.readerThread == null) {
            this.readerThread =
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pollLoop();
                        }
                    });
            this.readerThread.start();
        }
        if (this.readerThread == null) {
            this.lastError = "Error creating scanner thread!";
            return -915;
        }
        this.connected = true;
        return 0;
    }


    public int stopListening() {
        if (!connected) {
            this.lastError = "Not connected!";
            return -912;
        }
        this.listening = false; // pollLoop() stops delivering data to the app
        return 0;
    }


    public int disconnect() {
        int err = 0;

        this.stopRequested = true; // tells pollLoop() to stop.

        if (tcpSocket != null) {
            try { tcpSocket.shutdownInput(); } catch (Exception ex) {}
            try { tcpSocket.shutdownOutput(); } catch (Exception ex) {}
            try { tcpSocket.close(); } catch (Exception ex) { err = -705; }
            tcpSocket = null;
        }

        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (Exception ex) { err = -705; }
            bluetoothSocket = null;
        }
        if (serialPort != null) {
            try {
                serialPort.close();
            } catch (Exception ex) {
                // ignore
            }
            serialPort = null;
        }
        if (this.readerThread != null) {
            try {
                this.readerThread.join(6000); // max wait of 6 seconds
            } catch (Exception ex) {
                // ignore
            }
            this.readerThread = null;
        }
        this.connected = false;
        this.listening = false;
        return err;
    }


    public int startListening(String deviceTag) {
        if (!this.connected) {
            this.lastError = "Not connected!";
            return -912;
        }
        this.deviceTag = deviceTag;
        this.listening = true; // pollLoop() starts delivering data to the app
        return 0;
    }


    @Override
    protected void finalize() {
        try {
            disconnect();
        } finally {
            try {
                super.finalize();
            } catch (Throwable err) {
                throw DeviceConnection.<RuntimeException>sneakyRethrow(err);
            }
        }
    }


    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    String readData() {
        // read one block of data and return it
        // The reading blocks until data is available or an error occurs.

        if (stopRequested) return "";

        // which kind of connection?

        if (this.connectionType == ConnectionType.SERIAL) return readSerial();
        if (this.connectionType == ConnectionType.BLUETOOTH) return readBluetooth();
        if (this.connectionType == ConnectionType.SOCKET) return readSocket();

        return "";
    }


    String readBluetooth() {

        // first check if there is a bluetooth socket open
        if (bluetoothSocket == null) {
            connectBluetooth(bluetoothAddress, delimiter, false, 1);
        }
        if (bluetoothSocket == null) {
            // puts current thread to sleep (1000ms) before the next connection attempt
            CUtil.sleepMillis(1000);
            return "";
        }

        byte[] buffer = new byte[64];
        int readBytes;
        int availableBytes;

        while (!this.stopRequested) {
            // read synchronously
            try {
                readBytes = bluetoothSocket.getInputStream().read(buffer, 0, buffer.length);
            } catch (Exception err) {
                if (bluetoothSocket != null) {
                    try { bluetoothSocket.close(); } catch (Exception ex) {}
                    bluetoothSocket = null;
                }
                return "";
            }
            if (readBytes < 0) {
                // end of stream. Close the socket, it is reopened on the next call
                if (bluetoothSocket != null) {
                    try { bluetoothSocket.close(); } catch (Exception ex) {}
                    bluetoothSocket = null;
                }
                return "";
            }
            if (readBytes > 0) {
                String res = "" + CUtil.bytesToString(buffer, readBytes);

                // we have received a first block of data. Now read the rest of it, assuming more data is still coming.
                // availableBytes then holds the number of bytes read
                try {
                    availableBytes = bluetoothSocket.getInputStream().available();
                    if (availableBytes <= 0) {
                        // wait a bit and check again
                        CUtil.sleepMillis(100);
                        availableBytes = bluetoothSocket.getInputStream().available();
                    }
                    if (availableBytes > 0) {
                        availableBytes = bluetoothSocket.getInputStream().read(buffer, 0, buffer.length);
                    }
                } catch (Exception err) {
                    if (bluetoothSocket != null) {
                        try { bluetoothSocket.close(); } catch (Exception ex) {}
                        bluetoothSocket = null;
                    }
                    return res;
                }
                while (availableBytes > 0) {
                    res += CUtil.bytesToString(buffer, availableBytes);
                    try {
                        availableBytes = bluetoothSocket.getInputStream().available();
                        if (availableBytes <= 0) {
                            // wait a bit and check again
                            CUtil.sleepMillis(100);
                            availableBytes = bluetoothSocket.getInputStream().available();
                        }
                        if (availableBytes > 0) {
                            availableBytes = bluetoothSocket.getInputStream().read(buffer, 0, buffer.length);
                        }
                    } catch (Exception err) {
                        if (bluetoothSocket != null) {
                            try { bluetoothSocket.close(); } catch (Exception ex) {}
                            bluetoothSocket = null;
                        }
                        break;
                    }
                }
                return res;
            }
            // readBytes was zero. Read again
        }

        return "";
    }

    String readSerial() {
        // first check if there is a serial port open
        if (serialPort == null) {
            connectSerial(portName, baudRate, dataBits, stopBits, parity, flowControl, delimiter, false, 1);
        }
        if (serialPort == null) {
            // puts current thread to sleep (1000ms) before the next connection attempt
            CUtil.sleepMillis(1000);
            return "";
        }

        byte[] buffer = new byte[64];
        int readBytes;
        int availableBytes;

        while (!this.stopRequested) {
            // read synchronously
            try {
                readBytes = serialPort.getInputStream().read(buffer, 0, buffer.length);
            } catch (Exception err) {
                if (serialPort != null) {
                    try { serialPort.close(); } catch (Exception ex) {}
                    serialPort = null;
                }
                return "";
            }
            if (readBytes < 0) {
                // end of stream. Close the port, it is reopened on the next call
                if (serialPort != null) {
                    try { serialPort.close(); } catch (Exception ex) {}
                    serialPort = null;
                }
                return "";
            }
            if (readBytes > 0) {
                String res = "" + CUtil.bytesToString(buffer, readBytes);

                // we have received a first block of data. Now read the rest of it, assuming more data is still coming.
                // availableBytes then holds the number of bytes read
                try {
                    availableBytes = serialPort.getInputStream().available();
                    if (availableBytes <= 0) {
                        // wait a bit and check again
                        CUtil.sleepMillis(100);
                        availableBytes = serialPort.getInputStream().available();
                    }
                    if (availableBytes > 0) {
                        availableBytes = serialPort.getInputStream().read(buffer, 0, buffer.length);
                    }
                } catch (Exception err) {
                    if (serialPort != null) {
                        try { serialPort.close(); } catch (Exception ex) {}
                        serialPort = null;
                    }
                    return res;
                }
                while (availableBytes > 0) {
                    res += CUtil.bytesToString(buffer, availableBytes);
                    try {
                        availableBytes = serialPort.getInputStream().available();
                        if (availableBytes <= 0) {
                            // wait a bit and check again
                            CUtil.sleepMillis(100);
                            availableBytes = serialPort.getInputStream().available();
                        }
                        if (availableBytes > 0) {
                            availableBytes = serialPort.getInputStream().read(buffer, 0, buffer.length);
                        }
                    } catch (Exception err) {
                        if (serialPort != null) {
                            try { serialPort.close(); } catch (Exception ex) {}
                            serialPort = null;
                        }
                        break;
                    }
                }
                return res;
            }
            // readBytes was zero. Read again
        }

        return "";
    }


    String readSocket() {
        // read one block of data from the tcpSocket and return it
        // The reading blocks until data is available or an error occurs.
        int readBytes = 1;
        String res = "";

        // first check if there is a socket open
        if (tcpSocket == null) {
            connectSocket(this.host, this.port, this.delimiter, false);
        }
        if (tcpSocket == null) {
            // puts current thread to sleep (1000ms) before the next connection attempt
            CUtil.sleepMillis(1000);
            return "";
        }

        byte[] buffer = new byte[64];

        while (!this.stopRequested) {
            // read synchronously
            try {
                tcpSocket.setSoTimeout(3000); // max 3 seconds
                readBytes = tcpSocket.getInputStream().read(buffer, 0, buffer.length);
            } catch (SocketTimeoutException stex) {
                readBytes = 0; // ok

            } catch (Exception err) {
                readBytes = -1;
                if (tcpSocket != null) {
                    try { tcpSocket.shutdownInput(); } catch (Exception ex) {}
                    try { tcpSocket.shutdownOutput(); } catch (Exception ex) {}
                    try { tcpSocket.close(); } catch (Exception ex) {}
                    tcpSocket = null;
                    return "";
                }
            }
            if (readBytes < 0) {
                // Stop reading.
                if (tcpSocket != null) {
                    try { tcpSocket.shutdownInput(); } catch (Exception ex) {}
                    try { tcpSocket.shutdownOutput(); } catch (Exception ex) {}
                    try { tcpSocket.close(); } catch (Exception ex) {}
                    tcpSocket = null;
                    return "";
                }
            }
            if (readBytes > 0) {
                res = "" + CUtil.bytesToString(buffer, readBytes);

                // we have received a first block of data. Now read the rest of it with a short timeout
                try {
                    tcpSocket.setSoTimeout(100);
                    readBytes = tcpSocket.getInputStream().read(buffer, 0, buffer.length);
                } catch (SocketTimeoutException stex) {
                    readBytes = 0; // no more data

                } catch (Exception err) {
                    readBytes = -1;
                    if (tcpSocket != null) {
                        try { tcpSocket.shutdownInput(); } catch (Exception ex) {}
                        try { tcpSocket.shutdownOutput(); } catch (Exception ex) {}
                        try { tcpSocket.close(); } catch (Exception ex) {}
                        tcpSocket = null;
                        return res;
                    }
                }
                while (readBytes > 0) {
                    res += CUtil.bytesToString(buffer, readBytes);
                    try {
                        readBytes = tcpSocket.getInputStream().read(buffer, 0, buffer.length);
                    } catch (SocketTimeoutException stex) {
                        readBytes = 0; // no more data

                    } catch (Exception err) {
                        readBytes = -1;
                        if (tcpSocket != null) {
                            try { tcpSocket.shutdownInput(); } catch (Exception ex) {}
                            try { tcpSocket.shutdownOutput(); } catch (Exception ex) {}
                            try { tcpSocket.close(); } catch (Exception ex) {}
                            tcpSocket = null;
                            return res;
                        }
                    }
                }
                return res;
            }
            // readBytes was zero. Read again
        }
        return res;
    }


    void pollLoop() {
        // Read from the connection until disconnect() is called.
        // Data is delivered as a whole, or split at the delimiter when one is set.
        while (!this.stopRequested) {
            String dataBlock = "";

            // wait indefinitely for incoming data..
            while (!this.stopRequested) {
                dataBlock += readData();
                if (this.stopRequested) break; // quit now

                if (!dataBlock.equals("")) {
                    // No delimiter: deliver whatever we have read so far..
                    if (this.delimiter.equals("")) {
                        if (listening) this.onData(dataBlock);
                        break; // start again with an empty dataBlock
                    }
                    // Find a delimiter in dataBlock..
                    // Call onData data (the leftSubstring() of it but without the delimiter)
                    int curPos = dataBlock.indexOf(this.delimiter);
                    while (curPos >= 0) {
                        if (listening) onData(CUtil.leftSubstring(dataBlock, curPos));
                        dataBlock = CUtil.rightSubstring(dataBlock, (curPos + this.delimiter.length()));
                        // search for the next delimiter
                        curPos = dataBlock.indexOf(this.delimiter);
                    }
                }
            }
        }
    }


    void onData(String data) {
        // hands the data over to the app together with the device tag
        CDadosCarregados.currentForm.showMessage(this.deviceTag, data, "", "", false, "", "");
    }
}
