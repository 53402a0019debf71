package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class CMyFormDlg extends Activity {
    boolean active;
    volatile TempVars currentVars;
    FormHandler formHandler;
    boolean closing;

    public static boolean configureVoiceRecognition(Context context, boolean loadCharsOnly, int langIndex,
            String langCode, String recognizerName, String vocabulary, String dynamicVocabulary,
            boolean saveAudio, ConfigValue errorState, String userQualifier) {

        if (!CDadosCarregados.voiceEnabled) {
            return false;
        }

        DbQuery2 query = new DbQuery2(CDadosCarregados.projectDb);
        TextValue codeOut = new TextValue("");
        TextValue nameOut = new TextValue("");
        CASR_TTS.resolveLanguage(langIndex, langCode, nameOut, codeOut);
        String voiceCode = codeOut.text;
        String voiceName = nameOut.text;

        int confidenceTolerance;
        boolean entryVoice;

        if (voiceName.equals("")) {
            if (saveAudio) {
                CUtil.logMessage("Invalid voice recognition language!", CDadosCarregados.appContext);
                Toast.makeText(CDadosCarregados.appContext, "Invalid voice recognition language!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setError(errorState, -1106, "Invalid voice recognition language!", "1.386", 0);
            return false;
        }

        if (voiceCode.equals("")) {
            if (saveAudio) {
                CUtil.logMessage("Voice Language not defined!", CDadosCarregados.appContext);
                Toast.makeText(CDadosCarregados.appContext, "Voice Language not defined!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setError(errorState, -1106, "Voice Language not defined!", "1.387", 0);
            return false;
        }

        CDadosCarregados.voiceLanguage = "L" + voiceName;

        if (CDadosCarregados.asrTts == null) {
            CDadosCarregados.asrTts = new CASR_TTS();
        }

        CDadosCarregados.asrTts.noiseLevel = CUtil.StringToInt(CUtil.getParameter(query, "Confidence_Tolerance", null));

        if (CDadosCarregados.asrTts.noiseLevel > 0) {
            CDadosCarregados.asrTts.retryPrompt = CUtil.getParameter(query, "Confidence_Sentence", null);
            CDadosCarregados.asrTts.retryPrompt = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.retryPrompt, "", userQualifier);

            CDadosCarregados.asrTts.fallbackWordOne = CUtil.getParameter(query, "Confidence_Conf_Word", null);
            CDadosCarregados.asrTts.fallbackWordOne = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.fallbackWordOne, "", userQualifier);

            CDadosCarregados.asrTts.fallbackWordTwo = CUtil.getParameter(query, "Confidence_Canc_Word", null);
            CDadosCarregados.asrTts.fallbackWordTwo = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.fallbackWordTwo, "", userQualifier);

            CDadosCarregados.asrTts.fallbackMargin = CUtil.StringToInt(CUtil.getParameter(query, "Confirmat_Tolerance", null));
            CDadosCarregados.asrTts.retryTimeout = CUtil.StringToInt(CUtil.getParameter(query, "Confirmat_Timeout", null));

            if (CDadosCarregados.asrTts.retryTimeout < 1) {
                CDadosCarregados.asrTts.retryTimeout = 10;
            }
        }

        CDadosCarregados.asrTts.decimalSeparatorText = CUtil.getParameter(query, "Voice_Dec_Reco", null);
        CDadosCarregados.asrTts.decimalSeparatorText = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.decimalSeparatorText, "", userQualifier);

        CDadosCarregados.asrTts.decimalOutputText = CUtil.getParameter(query, "Voice_Dec_Ret", null);
        CDadosCarregados.asrTts.saveAudio = true;

        CUtil.queryVoiceWords(context, query, langIndex, "", "2", userQualifier);
        CDadosCarregados.asrTts.charAliasCount = query.getRowCount();
        CDadosCarregados.asrTts.charAliasTo = new String[CDadosCarregados.asrTts.charAliasCount];
        CDadosCarregados.asrTts.charAliasFrom = new String[CDadosCarregados.asrTts.charAliasCount];
        CDadosCarregados.asrTts.charAliasCount = 0;
        query.moveNext();

        String allChecks = "";
        String allAlts = "";
        boolean hasAlternate = false;

        while (!query.isEof()) {
            CMyToken aliasLine = new CMyToken(query.getString(0), String.valueOf((char) 2));
            String text = aliasLine.GetNextToken().trim();
            String alt = aliasLine.GetNextToken().trim();
            if (!alt.equals("")) {
                hasAlternate = true;
            } else {
                alt = text;
            }
            CDadosCarregados.asrTts.charAliasTo[CDadosCarregados.asrTts.charAliasCount] = text;
            CDadosCarregados.asrTts.charAliasFrom[CDadosCarregados.asrTts.charAliasCount] = alt;
            CDadosCarregados.asrTts.charAliasCount++;

            String item = "\"" + text + "\"";
            String altItem = "\"" + alt + "\"";

            allChecks = allChecks.equals("") ? item : allChecks + " | " + item;
            allAlts = allAlts.equals("") ? altItem : allAlts + " | " + altItem;
            query.moveNext();
        }

        if (!hasAlternate) {
            CDadosCarregados.asrTts.charAliasCount = 0;
            CDadosCarregados.asrTts.charAliasTo = null;
            CDadosCarregados.asrTts.charAliasFrom = null;
            allAlts = "";
        }

        if (!query.exec("Select ACTPAR, ACTIDJ, ACTIDC From " + userQualifier + "MFACT Where ACTACT = 83")) {
            if (saveAudio) {
                CUtil.logMessage("Error reading actions from project database!", CDadosCarregados.appContext);
                Toast.makeText(CDadosCarregados.appContext, "Error reading actions from project database!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setError(errorState, -412, "Error reading actions from project database!", "1.388", 0);
            return false;
        }

        query.moveFirst();
        // Option rows: word, type, repeat, min, max, terminator, alias, decimal separator (separated by char 4)
        String statusOptions = "";
        int statusCount = 0;
        boolean hasWakePattern = false;

        while (!query.isEof()) {
            CMyToken tokenizer = new CMyToken(query.getString(0), String.valueOf((char) 2));
            String word = tokenizer.GetNextToken();
            String type = tokenizer.GetNextToken();
            tokenizer.GetNextToken();
            String rawRepeat = tokenizer.GetNextToken();
            String minRepeat = tokenizer.GetNextToken();
            String maxRepeat = tokenizer.GetNextToken();
            String terminator = tokenizer.GetNextToken();
            String aliasAction = tokenizer.GetNextToken();
            String decSep = tokenizer.GetNextToken();
            tokenizer.GetNextToken();
            String wakeFlag = tokenizer.GetNextToken();
            if (wakeFlag.equals("1")) {
                hasWakePattern = true;
            }

            if (CUtil.StringToInt(type) > 1) {
                String decomposedMin = minRepeat;
                String decomposedMax = maxRepeat;
                if (rawRepeat.equals("0")) {
                    decomposedMin = "0";
                    decomposedMax = "0";
                }
                String row = '\u0004' + type + '\u0004' + rawRepeat + '\u0004' + decomposedMin + '\u0004' + decomposedMax
                        + '\u0004' + terminator + '\u0004' + aliasAction + '\u0004' + decSep;

                if (!statusOptions.startsWith(row) && statusOptions.indexOf(String.valueOf('\u0002') + row) < 0) {
                    statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                    statusCount++;
                }
            }

            word = word.trim();
            if (!word.equals("")) {
                CMyToken wordTokenizer = new CMyToken(word, String.valueOf('\u0004'));
                while (wordTokenizer.HasTokens()) {
                    String one = wordTokenizer.GetNextToken().trim();
                    if (!one.equals("")) {
                        CMyToken alternate = new CMyToken(one, String.valueOf('\u0005'));
                        String words = alternate.GetNextToken();
                        String lang = alternate.GetNextToken();
                        CMyToken allWords = new CMyToken(words, String.valueOf('\u0007'));
                        CMyToken allLangs = new CMyToken(lang, String.valueOf('\u0007'));

                        String selectedWord = "";
                        while (allWords.HasTokens()) {
                            String compareWord = allWords.GetNextToken();
                            selectedWord = allLangs.GetNextToken();
                            if (CUtil.StringToInt(compareWord) == langIndex) {
                                break;
                            }
                        }

                        String alternateType = alternate.GetNextToken();
                        String row;
                        if (CUtil.StringToInt(alternateType) <= 1) {
                            row = selectedWord + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                                    + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';
                        } else {
                            String altRepeat = alternate.GetNextToken();
                            String altMin = alternate.GetNextToken();
                            String altMax = alternate.GetNextToken();
                            if (altRepeat.equals("0")) {
                                altMin = "0";
                                altMax = "0";
                            }
                            String altTerm = alternate.GetNextToken();
                            String altAlias = alternate.GetNextToken();
                            String altDec = alternate.GetNextToken();

                            row = selectedWord + '\u0004' + alternateType + '\u0004'
                                    + altRepeat + '\u0004' + altMin + '\u0004' + altMax + '\u0004'
                                    + altTerm + '\u0004' + altAlias + '\u0004' + altDec;
                        }

                        if (!statusOptions.startsWith(row) && statusOptions.indexOf(String.valueOf('\u0002') + row) < 0) {
                            statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                            statusCount++;
                        }
                    }
                }
            }

            query.moveNext();
        }

        if (!query.exec("Select ACTPAR, ACTIDJ, ACTIDC From " + userQualifier + "MFACT Where ACTACT = 208")) {
            if (saveAudio) {
                CUtil.logMessage("Error reading a set of actions!", CDadosCarregados.appContext);
                Toast.makeText(CDadosCarregados.appContext, "Error reading a set of actions!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setError(errorState, -412, "Error reading a set of actions!", "1.389", 0);
            return false;
        }

        query.moveFirst();
        while (!query.isEof()) {
            CMyToken rowTokenizer = new CMyToken(query.getString(0), String.valueOf('\u0002'));
            rowTokenizer.GetNextToken();
            String options = rowTokenizer.GetNextToken().trim();

            if (!options.equals("")) {
                CMyToken optionsTokenizer = new CMyToken(options, String.valueOf('\u0004'));
                while (optionsTokenizer.HasTokens()) {
                    String optionToken = optionsTokenizer.GetNextToken();
                    CMyToken option = new CMyToken(optionToken, String.valueOf('\u0005'));
                    String optionWords = option.GetNextToken();
                    String optionLangs = option.GetNextToken();
                    CMyToken allWords = new CMyToken(optionWords, String.valueOf('\u0007'));
                    CMyToken allLangs = new CMyToken(optionLangs, String.valueOf('\u0007'));

                    String selectedWord = "";
                    while (allWords.HasTokens()) {
                        String compareWord = allWords.GetNextToken();
                        selectedWord = allLangs.GetNextToken();
                        if (CUtil.StringToInt(compareWord) == langIndex) {
                            break;
                        }
                    }

                    String trimmedWord = selectedWord.trim();
                    if (!trimmedWord.equals("")) {
                        String row = trimmedWord + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                                + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';

                        if (!statusOptions.startsWith(row) && statusOptions.indexOf(String.valueOf('\u0002') + row) < 0) {
                            statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                            statusCount++;
                        }
                    }
                }
            }

            query.moveNext();
        }

        if (!CDadosCarregados.asrTts.fallbackWordOne.equals("")) {
            String row = CDadosCarregados.asrTts.fallbackWordOne + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                    + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';

            if (statusOptions.indexOf(row) < 0) {
                statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                statusCount++;
            }
        }

        if (!CDadosCarregados.asrTts.fallbackWordTwo.equals("")) {
            String row = CDadosCarregados.asrTts.fallbackWordTwo + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                    + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';

            if (statusOptions.indexOf(row) < 0) {
                statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                statusCount++;
            }
        }

        ASR_recOptions[] optionArray = null;
        if (statusCount > 0) {
            optionArray = new ASR_recOptions[statusCount];

            int optionIndex = 0;
            boolean needConfirm = false;
            CMyToken rowTokenizer = new CMyToken(statusOptions, String.valueOf('\u0002'));
            while (rowTokenizer.HasTokens()) {
                String rowValue = rowTokenizer.GetNextToken();
                CMyToken row = new CMyToken(rowValue, String.valueOf('\u0004'));
                optionArray[optionIndex] = new ASR_recOptions();
                optionArray[optionIndex].word = row.GetNextToken();
                optionArray[optionIndex].numbersLetters = CUtil.StringToInt(row.GetNextToken());

                if (optionArray[optionIndex].numbersLetters <= 1) {
                    optionArray[optionIndex].numbersLettersRepeat = 0;
                    optionArray[optionIndex].numbersLettersMinRepeat = "0";
                    optionArray[optionIndex].numbersLettersMaxRepeat = "0";
                    optionArray[optionIndex].numbersLettersTerminator = false;
                    optionArray[optionIndex].charsAllias = 0;
                    optionArray[optionIndex].decimalSeparator = false;
                } else {
                    optionArray[optionIndex].numbersLettersRepeat = CUtil.StringToInt(row.GetNextToken());
                    optionArray[optionIndex].numbersLettersMinRepeat = row.GetNextToken();
                    optionArray[optionIndex].numbersLettersMaxRepeat = row.GetNextToken();
                    optionArray[optionIndex].numbersLettersTerminator = row.GetNextToken().equals("1");
                    optionArray[optionIndex].charsAllias = CUtil.StringToInt(row.GetNextToken());
                    optionArray[optionIndex].decimalSeparator = row.GetNextToken().equals("1");

                    if (optionArray[optionIndex].numbersLettersTerminator) {
                        needConfirm = true;
                    }
                }

                optionIndex++;
            }

            entryVoice = needConfirm;
        } else {
            entryVoice = false;
        }

        CUtil.queryVoiceWords(context, query, langIndex, "", "1", userQualifier);
        query.moveNext();

        String preCommandWords = "";
        while (!query.isEof()) {
            preCommandWords = preCommandWords.equals("") ? query.getString(0) : preCommandWords + "|" + query.getString(0);
            query.moveNext();
        }

        String confirmationWord = "";
        if (entryVoice) {
            confirmationWord = CUtil.getParameter(query, "Confirmation_Word", null);
            confirmationWord = CUtil.translateText(context, query, langIndex, confirmationWord, "", userQualifier);
        }

        String wakeWord = "";
        if (hasWakePattern) {
            wakeWord = CUtil.getParameter(query, "VOICE_ACTIVATION_WORD", null);
            wakeWord = CUtil.translateText(context, query, langIndex, wakeWord, "", userQualifier);
        }

        String currentFolder = CDadosCarregados.currentFolder;
        confidenceTolerance = CUtil.StringToInt(CUtil.getParameter(query, "Trailing_Silence", null));
        int accuracy = CUtil.StringToInt(CUtil.getParameter(query, "Accuracy", null));
        int firstPassLimit = CUtil.StringToInt(CUtil.getParameter(query, "MaxNBest_SecondPass", null));
        int passDistance = CUtil.StringToInt(CUtil.getParameter(query, "VOICE_FIRSTPASS_DISTANCE", null));
        int beamWidth = CUtil.StringToInt(CUtil.getParameter(query, "VOICE_INIT_BEAM_WIDTH", null));
        int threadPriority = CUtil.StringToInt(CUtil.getParameter(query, "VOICE_THREAD_PRIO", null));
        int threadQuantum = CUtil.StringToInt(CUtil.getParameter(query, "VOICE_THREAD_QUAN", null));
        int recExtraEvent = CUtil.StringToInt(CUtil.getParameter(query, "VOICE_RECEXTRAEVENT", null));

        String loadError = CDadosCarregados.asrTts.initAsr(currentFolder, voiceCode, langIndex, langCode,
                optionArray, statusCount, confirmationWord, wakeWord, allChecks, allAlts,
                confidenceTolerance, accuracy, firstPassLimit, passDistance, beamWidth, threadPriority,
                threadQuantum, recExtraEvent, loadCharsOnly, recognizerName, vocabulary, preCommandWords,
                dynamicVocabulary);

        if (loadError.equals("")) {
            if (loadCharsOnly) {
                return true;
            }
            return loadVoiceChars(errorState);
        }

        if (saveAudio) {
            CUtil.logMessage(loadError, CDadosCarregados.appContext);
            Toast.makeText(CDadosCarregados.appContext, loadError, Toast.LENGTH_LONG).show();
        }

        CDadosCarregados.setError(errorState, CDadosCarregados.asrTts.errorCode, loadError, "1.390;" + CDadosCarregados.asrTts.errorSource, 0);
        return false;
    }

    static void closeScannerSession(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.sessionScanner == null) {
            CDadosCarregados.setError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2000", itemInfo.index);
            return;
        }

        result = CDadosCarregados.sessionScanner.release();
        if (result != 0) {
            CDadosCarregados.setError(errorStateOf(tempVars), result, CDadosCarregados.sessionScanner.lastMessage, "1.2001", itemInfo.index);
            CDadosCarregados.sessionScanner = null;
            return;
        }

        CDadosCarregados.sessionScanner = null;
        CDadosCarregados.clearError(errorStateOf(tempVars));
    }

    static boolean loadVoiceChars(ConfigValue errorState) {

        if (!CDadosCarregados.voiceEnabled)
            return false;

        DbQuery2 query = new DbQuery2(CDadosCarregados.projectDb);

        CMyToken MyToken = new CMyToken(CUtil.getParameter(query,"Voice_Chars_Dinamic",null),String.valueOf( (char) 4));
        CDadosCarregados.asrTts.symbolAliasCount = CUtil.countChar(CUtil.getParameter(query,"Voice_Chars_Dinamic",null),(char) 4)+1;
        CDadosCarregados.asrTts.symbolAliasTo = new String[CDadosCarregados.asrTts.symbolAliasCount];
        CDadosCarregados.asrTts.symbolAliasFrom = new String[CDadosCarregados.asrTts.symbolAliasCount];
        CDadosCarregados.asrTts.symbolAliasCount=0;
        boolean haFrom = false;
        String To = "";
        String From = "";
        while(MyToken.HasTokens()) {
            CMyToken MyToken2 = new CMyToken(MyToken.GetNextToken(),String.valueOf( (char) 5));
            String De = MyToken2.GetNextToken().trim();
            String me = MyToken2.GetNextToken().trim();
            if(!me.equals("")) haFrom = true; else me = De;
            CDadosCarregados.asrTts.symbolAliasTo[CDadosCarregados.asrTts.symbolAliasCount] = De;
            CDadosCarregados.asrTts.symbolAliasFrom[CDadosCarregados.asrTts.symbolAliasCount] = me;
            CDadosCarregados.asrTts.symbolAliasCount++;

            De = '\"' + De + '\"';
            me = '\"' + me + '\"';

            To = To.equals("") ? De : To + " | " + De;
            From = From.equals("") ? me : From + " | " + me;
        }

        if(!haFrom) {
            CDadosCarregados.asrTts.symbolAliasCount=0;
            CDadosCarregados.asrTts.symbolAliasTo = null;
            CDadosCarregados.asrTts.symbolAliasFrom = null;
            From = "";
        }


        String errorMessage = CDadosCarregados.asrTts.setDynamicCharAlias(To,From);
        if (!errorMessage.equals("")) {
            CDadosCarregados.setError(errorState, CDadosCarregados.asrTts.errorCode, errorMessage, "1.385;" + CDadosCarregados.asrTts.errorSource, 0);
            return false;
        }

        CDadosCarregados.clearError(errorState);

        return true;
    }

    static void finishDataScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.dataScanner == null) {
            CDadosCarregados.setError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1406", itemInfo.index);
            return;
        }

        result = CDadosCarregados.dataScanner.disconnect();
        if (result != 0) {
            CDadosCarregados.setError(errorStateOf(tempVars), result, CDadosCarregados.dataScanner.errorMessage, "1.1405", itemInfo.index);
            CDadosCarregados.dataScanner = null;
            return;
        }

        CDadosCarregados.dataScanner = null;
        CDadosCarregados.clearError(errorStateOf(tempVars));
    }

    static void finishIdleScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result  = CDadosCarregados.idleScanner.disconnect();
        if (result != 0) {
            CDadosCarregados.setError(errorStateOf(tempVars), result, CDadosCarregados.idleScanner.errorMessage, "1.2190", itemInfo.index);
            return;
        }

        CDadosCarregados.clearError(errorStateOf(tempVars));
    }

    static void finishOutputScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.outputScanner == null) {
            CDadosCarregados.setError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1833", itemInfo.index);
            return;
        }

        result = CDadosCarregados.outputScanner.disconnect();
        if (result != 0) {
            CDadosCarregados.setError(errorStateOf(tempVars), result, CDadosCarregados.outputScanner.errorMessage, "1.1552", itemInfo.index);
            CDadosCarregados.outputScanner = null;
            return;
        }

        CDadosCarregados.outputScanner = null;
        CDadosCarregados.clearError(errorStateOf(tempVars));
    }

    static void checkHandScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result = CDadosCarregados.handScanner.disconnect();

        if (result != 0) {
            CDadosCarregados.setError(errorStateOf(tempVars), result, CDadosCarregados.handScanner.getErrorMessage(), "1.1478", itemInfo.index);
            return;
        }

        CDadosCarregados.clearError(errorStateOf(tempVars));
    }

    static void finishWindowScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.windowScanner != null) {
            result = CDadosCarregados.windowScanner.disconnect();
            if (result != 0) {
                CDadosCarregados.setError(errorStateOf(tempVars), result, CDadosCarregados.windowScanner.errorMessage, "1.2173", itemInfo.index);
                return;
            }

            CDadosCarregados.windowScanner = null;
        }

        CDadosCarregados.clearError(errorStateOf(tempVars));
    }

    static void finishMainScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.mainScanner == null) {
            CDadosCarregados.setError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1406", itemInfo.index);
            return;
        }

        result = CDadosCarregados.mainScanner.disconnect();
        if (result != 0) {
            CDadosCarregados.setError(errorStateOf(tempVars), result, CDadosCarregados.mainScanner.getErrorMessage(), "1.1405", itemInfo.index);
            return;
        }

        CDadosCarregados.mainScanner = null;
        CDadosCarregados.clearError(errorStateOf(tempVars));
    }

}
