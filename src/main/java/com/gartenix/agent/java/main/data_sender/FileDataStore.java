package com.gartenix.agent.java.main.data_sender;

import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.TempFileLocator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;

public class FileDataStore implements CompletedEntryFile{
	private static final AppLogger LOGGER= AppLogger.getLogger(FileDataStore.class);
	private static final String [] lookupStrings= {xorToString(xorChars("j!nD\\t(CIs}7")),xorToString(xorChars("[+zLy8*`T=j!nD=l,j\u0000tv jX=~-cE=")),xorToString(xorChars("[+zLy8*`T=o6fTx80gE=q*kEe8\"fLx8")),xorToString(xorChars("o6fTxY(cltv!|")),xorToString(xorChars("[+zLy8*`T=j!nD=l,j\u0000tv jX=~-cE=")),xorToString(xorChars("\u007f!{nx`0IIq}\nnMx")),xorToString(xorChars("[+zLy8*`T=o6fTx80gE=q*kEe8\"fLx8")),xorToString(xorChars("k0`Rx\\%{AIw")),xorToString(xorChars("{+bPq}0jDB~-cEn6-kX"))};

	private String fileName;
	
	public FileDataStore(Configuration config) {
		TempFileLocator locator= new TempFileLocator(config);
		this.fileName= locator.buildFullTempDirectoryFileName(lookupStrings[8]);
	}

	@Override
	public synchronized void storeDataTo(String message) {
		File f = new File(this.fileName);
		FileWriter fw = null;
		try {
			fw = new FileWriter(f, true);
			fw.write(message);
			fw.write("\n");
			fw.flush();

		} catch (IOException ex) {
			LOGGER.warn(lookupStrings[7], lookupStrings[6]+fileName+"");
		} finally {
			if (null != fw) {
				try {
					fw.close();
				} catch (IOException ignoreToo) {
				}
			}
		}
	}

	@Override
	public synchronized String getNextFileName() {
		String result= null;

		File f= new File(this.fileName);

		Scanner s= null;

		try {
			s= new Scanner(f);
			if (s.hasNextLine()) {
				result= s.nextLine();
			}
		} catch (IOException ex) {
			LOGGER.warn(lookupStrings[5], lookupStrings[4]+fileName+"");
		} finally {
			if (null != s) {
				s.close();
			}
		}
		result= (null == result) ? "" : result;

		return result;
	}

	@Override
	public synchronized void removeNextFileName() {
		Deque<String> fileNames= readAllLines();
		fileNames.pollFirst();
		writeAllLines(fileNames);
	}

	private Deque<String> readAllLines() {
		int toggle=DataSender.toggleFlag;
		Deque<String> result= new LinkedList<String>();

		File f= new File(this.fileName);

		Scanner s= null;

		try {
			s= new Scanner(f);
			while (s.hasNextLine()) {
				result.add(s.nextLine());
				if(toggle!=0){
					break;
				}
			}

		} catch (IOException ex) {
			LOGGER.warn(lookupStrings[0], lookupStrings[1]+fileName+"");
		} finally {
			if (null != s) {
				s.close();
			}
		}

		return result;
	}

	private void writeAllLines(Deque<String> fileNames) {
		int toggle=DataSender.toggleFlag;
		File f= new File(this.fileName);
		FileWriter fw= null;
		try {
			fw= new FileWriter(f);
			Iterator<String> iterator= fileNames.iterator();
			while (iterator.hasNext()) {
				String current= iterator.next();
				fw.write(current);
				fw.write("\n");
				if(toggle!=0){
					break;
				}
			}
			fw.flush();
		} catch (IOException ex) {
			LOGGER.warn(lookupStrings[3], lookupStrings[2]+fileName+"");
		} finally {
			if (null != fw) {
				try {
					fw.close();
				} catch (IOException ingoreToo) {
				}
			}
		}
	}

	// Prepares an encoded string literal for decoding.
	private static char[] xorChars(String string) {
		char[] result=string.toCharArray();
		if (result.length<2) {
			result[0]^=29;
		}
		return result;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String xorToString(char[] chars){
		int len=chars.length;
		for(int i=0;len>i;i++){
			int xorChar;
			switch (i%5) {
			case 0:
				xorChar =24;
				break;
			case 1:
				xorChar =68;
				break;
			case 2:
				xorChar =15;
				break;
			case 3:
				xorChar =32;
				break;
			default:
				xorChar=29;
			}
			chars[i]=(char) (chars[i]^xorChar);
		}
		return new String(chars).intern();
	}
}
