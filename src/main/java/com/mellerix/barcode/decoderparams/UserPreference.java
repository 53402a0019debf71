package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.InterCharacterGapSize;
import com.mellerix.barcode.decoder.InverseType;
import com.mellerix.barcode.decoder.RedundancyLevel;
import com.mellerix.barcode.decoder.ScanAngleType;
import com.mellerix.barcode.decoder.SecurityLevel;
import com.mellerix.barcode.decoder.TransmitCodeIDType;
import com.mellerix.barcode.decoder.TriggerType;

/**
 * User Preferences parameters
 *
 */
public class UserPreference implements Parcelable 
{
	/**
	 * アドオンのセキュリティレベル。
	 * Security level for add-ons.
	 * 
	 * アドオンのセキュリティレベルを設定します。
	 * <p>
	 * ・ 0 =読み取り可能な最も低いセキュリティレベルを設定します。
	 * Sets Each add-on can be decoded using its lowest possible security level.
	 * ・ 1 =読み取り時に毎回セキュリティレベルが2となるように設定します。
	 * Sets so that the security level becomes 2 every time reading.
	 * ・ 2 =毎回別々のバーコードから同じ読み取り値が連続して２回出力された場合だけ読み取りが成功します。
	 * Operates the same way as level 0 with the following exception. At least two matching successive decodes are required to read
	 * ・ 3 =毎回別々のバーコードから同じ読み取り値が連続して3回出力された場合だけ読み取りが成功します。
	 * Operates the same way as level 2 with the following exception. At least three matching successive decodes are required to read
	 * ・（ 4 =8）=設定してもセキュリティレベルは常に3となります。
	 * Does nothing, but is supported to represent the highest security level possible
	 * ・ 9 =セキュリティレベルは、0, 1, 2, 3の中から、スキャンごとにRSS Expandedバーコードの種類によって決定されます。
	 * Automatically adds the optimum security level by for the number of total available columns of linked RSS patterns (for RSS Expanded only). 
	 * </p>
	 *
	 * Defaultは　10 です。
	 * The default is 10
	 */
	public int addonSecurityLevel;

	/**
	 * 表示モードの有効/無効を設定します。
	 * Specifies whether the display mode is enabled or not.
	 *
	 * Defaultは、FALSE。
	 * Default is FALSE.
	 */
	public Enable_State displayMode;

	/**
	 * バーコードを連続して読み取る時の間隔を指定します。
	 * The interval when reading barcodes continuously. 
	 * Defaultは、3000(ms)。
	 * Default is 3000(ms).
	 */
	public int laserOnTime;

	/**
	 * 反転コードを読み取るか設定します。
	 * Select if inversed codes are to be read
	 * 
	 * <p>
	 *  ・InverseType.RegularOnly = (デフォルト)　反転バーコードを読み取りません
	 * （supported iOSMercuryは、常にdecodeします。)
	 * The device does not search for inverse barcodes.
   *	(supported iOS Mercury ,The device always decode.)
	 *  ・InverseType.AutoDecode = 反転バーコードを自動的にデコードします。
	 *  The device searches for inverse barcodes.
	 *  ・InverseType.InverseOnly =反転バーコードだけをデコードします。
	 *  The device searches only for inverse barcodes. <br>
	 * </p>
	 */
	public InverseType negativeBarcodes;

	/**
	 *  ピックリストモードを使用するかを設定します。
	 *  Select if Picklist-enabled mode is to be used 
	 *  
	 *    Enable = ピックリストバーコードだけを読み取ります / Disable = リストに関わらず、どれでも読み取ります。
	 *    Enable = reads only the barcode in the picklist part / Disable = reads the barcode regardless if it is in the picklist or not
	 *  
	 * Defaultは、Disable(リストに関わらず、どれでも読み取ります)。
	 * Defult is Disable(reads the barcode regardless if it is in the picklist or not)
	 */
	public Enable_State pickListMode;

	/**
	 * RSSの完全結合パターンの完結結合において、リンクするパターン数を指定します。
	 * Sets the number of concatenated components to be decoded
	 * 
	 * RSSの完全結合パターンの完結結合において、リンクするパターン数を指定します。
	 * This specifies the maximum possible set of RSS Expanded symbols to be linked together, before the data is ready to be sent out
	 * 
	 * ・RedundancyLevel.One = 少なくとも２ステップを読み取ります。
	 *  Performs a minimum of two decode attempts in order to decode symbols with RSS Expanded pattern
	 * ・RdedundancyLevel.Two = 少なくとも3ステップを読み取ります。
	 * Performs a minimum of three decode attempts in order to decode symbols with RSS Expanded pattern
	 * ・RdedundancyLevel.Three = 少なくとも４ステップを読み取ります。
	 * Performs a minimum of four decode attempts in order to decode symbols with RSS Expanded pattern
	 * ・（RdedundancyLevel.Four= 8) 読み取りを設定してもレベルは常に3となります。
	 * Performs a minimum of five decode attempts in order to decode symbols with RSS Expanded pattern
	 * (The value is valid, but the level operates as 3)
	 * 
	 * Defaultは、RedundancyLevel.One(少なくとも２ステップを読み取ります)。
	 * Default is RedundancyLevel.One(performs a minimum of 2 decoding steps)
	 */
	public RedundancyLevel redundancyLevel;

	/**
	 * スキャン・モードに合わせた、スキャン角度を指定します。
	 * Decoding type
	 * 
	 * デコード時に、スキャン角度を設定します。両方向のスキャンの時だけ有効です。
	 * Specifies the scan angle for decoding. Valid only when both height and width are set.
	 * 
	 * ・ScanAngleType.Horizontal = 水平方向に
	 *    (Set to horizontal) Acceptable angles of incidence: 45 degrees horizontal to 135 degrees horizontal
	 * ・ScanAngleType.Vertical = 垂直方向に(レーザーLEDを使用している場合は常に無効) Acceptable angles of incidence: 45 degrees vertical to 135 degrees in vertical direction
	 * ・ScanAngleType.Wide = 水平・垂直方向に Acceptable angles of incidence: 27 degrees vertical to 157 degrees vertical
	 * ・ScanAngleType.Narrow = 水平去法に　Acceptable angles of incidence: 40 degrees horizontal to 140 degrees horizontal
	 * 
	 * Defaultは、ScanAngleType.Wide(水平・垂直方向に)です。
	 * Defult is ScanAngleType.Wide(Acceptable angles of incidence: 27 degrees vertical to 157 degrees vertical)
	 */
	public ScanAngleType scanAngle;

	/**
	 * ブロックレベルのセキュリティーを設定します。
	 * Sets the security verification by the number of coincidences of data block cords.
	 * 通常は、セキュリティー・レベルZeroを推奨します。レベルを上昇させた場合は、読み取り速度は遅くなります。
	 * Setting it to Zero is usually recommended. Setting it to a higher level will decrease the decode speed.
	 * 
	 * ・　SecurityLevel.Zero = 一致検査ブロックの一致確定信頼性が少なくても作動します。 <br>
	 *    If all the data necessary to decode a barcode is read correctly</br><br>
	 *    The minimum security features of this are employed by confirmation methods on the barcode.
	 * ・　SecurityLevel.One = 一致検査ブロックの一致確定信頼性が少ない <br>
	 *    The next level of confidence is used when there is a duplication of a character </br><br>
	 *    or when all the data necessary to decode a barcode is read correctly.
	 * ・　SecurityLevel.Two = 一致検査ブロックの一致確定信頼性が高い <br>
	 *    A third level of decode confidence is set when three scans product the same symbol characters
	 *    in the same sequential order before the comparison process occurs.
	 * ・　SecurityLevel.Three = 一致検査ブロックの一致確定信頼性が非常に高い <br>
	 *    A fourth level of confidence is used when four scans produce the same symbol characters
	 *    in the same sequential order before the comparison process occurs.
	 * 
	 * Defaultは、SecurityLevel.Zero (一致検査ブロックの一致確定信頼性が少なくても作動します)。
	 * The defult is SecurityLevel.Zero
	 * (Sets the minimum possible level. This capability is employed by confirmation methods on the barcode) 
	 */
	public SecurityLevel securityLevel;

	/**
	 * 同一のバーコードを再読み取りできるようになるまでの間隔を指定します。
	 * Sets the interval in which a barcode can be continuously read.
	 * 
	 * 指定可能範囲（ミリ秒）：0〜9000
	 * Defaultは、1000(ms)。
	 * Default is 1000(ms).
	 * 
	 * Available range(ms): 0 - 9000
	 */
	public int timeoutBetweenSameSymbol;

	/**
	 * バーコード送信時にコード識別子を追加するかどうかを指定します。
	 * send or ignore the code ID characters.
	 * 
	 * ・TransmitCodeIDType.None = コード識別子を送信しません。
	 * Specifies the code ID characters.
	 * ・TransmitCodeIDType.AIM = AIM ｺｰﾄﾞID 文字を送信します。
	 * Code ID=Aim code ID character
	 * ・TransmitCodeIDType.Symbol = Symbol のコードID文字を送信します。
	 * Code ID=Symbol
	 * 
	 * Defaultは、None(コード識別子を送信しません)。
	 * Default is None(does not send the code ID)
	 */
	public TransmitCodeIDType transmitCodeIdChar;

	/**
	 * 照準ビームのオン/オフ制御を設定します。
	 * Specifies whether to show the aiming beam at all or not.
	 * 
	 * TriggerType.LevelMode = レベルモード
	 * Trigger mode=Level mode
	 * TriggerType.AutoAim = 自動調整モード
	 * Trigger mode=Automatic alignment
	 * TriggerType.Adaptive = アダプティヴモード
	 * Trigger mode=Adaptive mode
	 * TriggerType.AlternaterMode = オルタナティブモード
	 * Trigger mode=Alternater mode
	 * TriggerType.PresentationMode1 = プレゼンテーション・モード１
	 * Trigger mode=PresentationMode1
	 * TriggerType.PresentationMode2 = プレゼンテーション・モード２
	 * Trigger mode=PresentationMode2
	 * TriggerType.PresentationMode3 = プレゼンテーション・モード３
	 * Trigger mode=PresentationMode3
	 * TriggerType.PresentationMode4 = プレゼンテーション・モード４
	 * Trigger mode=PresentationMode4
	 * TriggerType.ContinuousMode1 = 連続スキャン・モード１
	 * Trigger mode=ContinuousMode1
	 * TriggerType.ContinuousMode2 = 連続スキャン・モード２
	 * Trigger mode=ContinuousMode2
	 * 
	 * 以下のデバイス・タイプでしか制御できません。Only HC-720 and HR-200 support.
	 * TriggerType.Manual = トリガーが押された時だけすべて照射されます。
	 * Trigger mode=Manual mode
	 * TriggerType.Timeout = トリガーが押されてから、指定タイマー値だけ、すべて照射されます。
	 * Trigger mode=Timeout
	 * TriggerType.Continuous = 連続的にすべて照射される。
	 * Trigger mode=Continuous mode
	 * TriggerType.Snapshot = 読み取りチェックを通過するまで照射される。
	 * Trigger mode=Snapshot mode
	 * 
	 * Defaultは、TriggerType.LevelMode。
	 * Default is TriggerType.LevelMode(this is valid only when the aiming beam is used).
	 */
	public TriggerType triggerMode;

	/**
	 * 照明ビームのオン/オフ制御を設定します。
	 * Specifies whether to illuminate all the time or not.
	 * 
	 * 照明を点灯/消灯を設定します。Turns on or off the illumination.
	 * 
	 * TRUE = 照明ON
	 * Illumination is enabled for reading.
	 * FALSE = 照明OFF
	 * Illumination is not enabled for reading.
	 * 
	 * HC-720, HR-200 supporte continuous イルミネーション点灯制御をサポート mode only.
	 */
	public Enable_State decodingIllumination;
	
	/**
	 * 照準ビームのオン/オフ制御を設定します。
	 * Specifies whether to show the aiming beam at all or not.
	 * 
	 * 照準ビームを点灯/消灯を設定します。Turns on or off the aiming beam
	 * 
	 * TRUE = 照明ON
	 * Illumination is enabled for reading.
	 * FALSE = 照明OFF
	 * Illumination is not enabled for reading.
	 * 
	 * どちらもイメージ型にしか適用できない。HC-720 supports ImageManager and ImagerManagerKai only.
	 */
	public Enable_State decodingAimingPattern;

	/**
	 * プレゼンテーションモードの状態保持時間（ミリ秒）を指定します。
	 * Sets the interval in which presentation mode should be retained after one read.
	 * 
	 * Defaultは、900000(ms)。
	 * Default is 900000(ms).
	 */
	public int timeoutPresentationMode;

	/**
	 * キャラクタ間ギャップのサイズを指定します。
	 * Sets the inter-character gap size.
	 *  
	 * Defaultは、InterCharacterGapSize.Normal。
	 * Default is InterCharacterGapSize.Normal.
	 */
	public InterCharacterGapSize interCharGapSize;

	/**
	 * Sets the documented defaults for every field. The int fields are public and have no range
	 * checks, so any value a caller assigns is kept and parcelled as it is.
	 */
	public UserPreference(){
		// 10 is the documented default for this field. It is stored as a plain int.
		addonSecurityLevel = 10;
		displayMode = Enable_State.FALSE;
		// 3 * 1000 = 3000 ms, the documented interval for continuous reading.
		laserOnTime = 3*1000;
		negativeBarcodes = InverseType.RegularOnly;
		pickListMode = Enable_State.FALSE;
		redundancyLevel = RedundancyLevel.One;
		scanAngle = ScanAngleType.Wide;
		securityLevel = SecurityLevel.Zero;
		// 1000 ms, inside the documented range of 0 to 9000 ms. Nothing here enforces that range.
		timeoutBetweenSameSymbol = 1000;
		transmitCodeIdChar = TransmitCodeIDType.None;
		triggerMode = TriggerType.LevelMode;
		// Both the illumination and the aiming pattern start switched on.
		decodingIllumination = Enable_State.TRUE;
		decodingAimingPattern = Enable_State.TRUE;
		interCharGapSize = InterCharacterGapSize.Normal;
		// 15 * 60 * 1000 = 900000 ms, which is 15 minutes, the documented hold time for
		// presentation mode.
		timeoutPresentationMode = 15*60*1000;
	}

	/**
	 * Not declared by SymbologyInterface, but it follows the same pattern. Enum fields take their
	 * NotSupport constant. The int fields, which have no such constant, take -1, a value outside
	 * every documented range and default used here.
	 */
	public void SetIneffective()
	{
		// -1 marks an int setting as unsupported. It survives a parcel round trip unchanged
		// because ints are written and read as they are.
		addonSecurityLevel = -1;
		displayMode = Enable_State.NotSupport;
		laserOnTime = -1;
		negativeBarcodes = InverseType.NotSupport;
		pickListMode = Enable_State.NotSupport;
		redundancyLevel = RedundancyLevel.NotSupport;
		scanAngle = ScanAngleType.NotSupport;
		securityLevel = SecurityLevel.NotSupport;
		timeoutBetweenSameSymbol = -1;
		transmitCodeIdChar = TransmitCodeIDType.NotSupport;
		triggerMode = TriggerType.NotSupport;
		decodingIllumination = Enable_State.NotSupport;
		decodingAimingPattern = Enable_State.NotSupport;
		interCharGapSize = InterCharacterGapSize.NotSupport;
		timeoutPresentationMode = -1;
	}




	/**
	 * このアイテムの種類を記述するオブジェクトを返します。
	 * The method returns the kind of object flattened in the parcel.
	 *
	 * @return 0 が常に返されます。
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Every field comes from the parcel. The no-argument constructor does not run, so a parcel
	 * written after SetIneffective yields -1 and NotSupport values here.
	 */
	public UserPreference(Parcel source){
		readFromParcel(source);
	}

	/**
	 * Fifteen values are read in the same interleaved order writeToParcel uses. The four ints are
	 * at positions 1, 3, 9 and 15, and the other eleven are serializable enums. This order follows
	 * writeToParcel, not the field declarations: interCharGapSize comes before
	 * timeoutPresentationMode. If only one side changes, every later value is misaligned. Reading
	 * an int where a serializable was written, or the reverse, corrupts the rest of the stream.
	 * Exchanging two enums of the same type, such as decodingIllumination and
	 * decodingAimingPattern, passes the casts and silently swaps the settings.
	 */
	public void readFromParcel(Parcel source) {
		// addonSecurityLevel
		addonSecurityLevel = source.readInt();

		// displayMode
		displayMode = (Enable_State) source.readSerializable();

		// laserOnTime
		laserOnTime = source.readInt();

		// negativeBarcodes
		negativeBarcodes = (InverseType) source.readSerializable();

		// pickListMode
		pickListMode = (Enable_State) source.readSerializable();

		// redundancyLevel
		redundancyLevel = (RedundancyLevel) source.readSerializable();

		// scanAngle
		scanAngle = (ScanAngleType) source.readSerializable();

		// securityLevel
		securityLevel = (SecurityLevel) source.readSerializable();

		// timeoutBetweenSameSymbol
		timeoutBetweenSameSymbol = source.readInt();

		// transmitCodeIdChar
		transmitCodeIdChar = (TransmitCodeIDType) source.readSerializable();

		// triggerMode
		triggerMode = (TriggerType) source.readSerializable();

		// decodingIllumination
		decodingIllumination = (Enable_State) source.readSerializable();

		// decodingAimingPattern
		decodingAimingPattern = (Enable_State) source.readSerializable();

		// interCharGapSize
		interCharGapSize = (InterCharacterGapSize) source.readSerializable();

		// timeoutPresentationMode
		timeoutPresentationMode = source.readInt();

	}

	/**
	 * 現在のオブジェクトを、指定されたオブジェクトまたは {@link Parcel}に保存します。
	 * Method for flattening the object in a Parcel.
	 *
	 * @param dest 現在のオブジェクトを保存するParcelです。
	 *             The Parcel in which the object shall be flattened.
	 * @param flags このオブジェクトの戻り値の説明を含める場合は {@link Parcel#PARCELABLE_WRITE_RETURN_VALUE}を指定します。
	 *        {@link Parcel#PARCELABLE_WRITE_RETURN_VALUE} can be used to include the description of the return value of the object.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// addonSecurityLevel
		dest.writeInt(addonSecurityLevel);

		// displayMode
		dest.writeSerializable(displayMode);

		// laserOnTime
		dest.writeInt(laserOnTime);

		// negativeBarcodes
		dest.writeSerializable(negativeBarcodes);

		// pickListMode
		dest.writeSerializable(pickListMode);

		// redundancyLevel
		dest.writeSerializable(redundancyLevel);

		// scanAngle
		dest.writeSerializable(scanAngle);

		// securityLevel
		dest.writeSerializable(securityLevel);

		// timeoutBetweenSameSymbol
		dest.writeInt(timeoutBetweenSameSymbol);
		
		// transmitCodeIdChar
		dest.writeSerializable(transmitCodeIdChar);

		// triggerMode
		dest.writeSerializable(triggerMode);

		// decodingIllumination
		dest.writeSerializable(decodingIllumination);

		// decodingAimingPattern
		dest.writeSerializable(decodingAimingPattern);

		// interCharGapSize
		dest.writeSerializable(interCharGapSize);

		// timeoutPresentationMode
		dest.writeInt(timeoutPresentationMode);
	}

	/**
	 * Android finds this field by name during unparcelling, so it must stay public, static, final
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator<UserPreference> CREATOR = new Parcelable.Creator<UserPreference>() {
	    /**
	     *  データ（Parcel）からオブジェクトを取り込みます。
	     *
	     *  Importing an object from DATA (Parcel).
	     */
		public UserPreference createFromParcel(Parcel source) {
			return new UserPreference(source);
		}

		/**
		 * 配列を構築します。
		 * The method for building an array.
		 *
		 * @param size 配列のサイズです。
		 *             The size of the array.
		 */
		public UserPreference[] newArray(int size) {
			// The returned array contains only null entries, and nothing here fills it.
			return new UserPreference[size];
		}
	};

}
