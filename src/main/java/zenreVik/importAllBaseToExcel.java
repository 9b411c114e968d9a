package zenreVik;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class importAllBaseToExcel {
    
	/**
	 * Reads a workbook and copies each changed cell back into the matching student of the default
	 * year, then saves with the number of changes.
	 */
	public static void lecture(File fileXLSX) {
		//Recupération de la base si elle est nulle
        if (commandes.nBase == null) {
            // The base is loaded on demand so the import also works before any other view has
            // opened it.
            commandes.nBase = recupeBases.recupeLaBase();
        }
        // une base illisible a déjà eu son message
        if (commandes.nBase == null)
            return;
		
		//Récupérer l'année universitaire par défaut dans la base
		if(commandes.nBase.getAttributes("defaut_Year") != null) {
			String defautYear = commandes.nBase.getAttributes("defaut_Year");
			noeud nYear = null, nBF = null, nStudent = null;
			if(commandes.nBase.getChild(defautYear) != null) {
				nYear = commandes.nBase.getChild(defautYear);				
			}else {
				JOptionPane.showMessageDialog(null, "Il n'y a pas d'année universitaire par défaut.", "Erreur", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			int indexCol = 0;
			int compteur = 0;
			
			try (FileInputStream fileInputStream = new FileInputStream(fileXLSX.getAbsolutePath());
					Workbook workbook = new XSSFWorkbook(fileInputStream)) {

    	        // Every sheet is read the same way, and row 0 of each sheet gives the attribute
    	        // name for each column.
    	        for (int sheetIndex = 0, numSheets = workbook.getNumberOfSheets(); sheetIndex < numSheets; sheetIndex++) {
                    Sheet sheet = workbook.getSheetAt(sheetIndex);
                    for (Row row : sheet) {                	
                    	// Formation and student are reset per row so a value never lands on the
                    	// student of a previous row.
                    	nBF = null;
                        nStudent = null;
                        indexCol = 0;
                        for (Cell cell : row) {
                        	indexCol = cell.getColumnIndex();
                        	
                        	// Column 0 holds the formation label, cleaned the same way as node
                        	// names so it matches the child under the year.
                        	if(indexCol == 0 && cell.getCellType() == CellType.STRING) {
                        		//récupérer la formation
                        		nBF = nYear.getChild(supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(cell.getStringCellValue()));
                        	}                            
                        	
                        	if(nBF != null) { //Si la formation correspondante a été trouvée
                        		if(indexCol == 1) { //ceci pour la position de l'ID de l'étudiant
                        		//récupérer l'étudiant dans la BD pour tester si l'étudiant a changé une donnée
                        			if (cell.getCellType() == CellType.NUMERIC) {
                        				// Numeric IDs are cut to int, so 12345678.0 becomes
                        				// "12345678"; student nodes are named with an "n" prefix,
                        				// e.g. "n12345678".
                        				String idStudent = String.valueOf((int) cell.getNumericCellValue());
                        				nStudent = nBF.getChild("n"+idStudent);
                        			}else if (cell.getCellType() == CellType.STRING) {
                        				String idStudent = cell.getStringCellValue();
                        				nStudent = nBF.getChild("n"+idStudent);
                        			}                                	
                        		}                            	
                        	}
                        	
                        	// Cells before the ID column, the header row and unknown students are
                        	// skipped; column 0 and 1 are thus also compared once the student is
                        	// found.
                        	if(nStudent == null) {
                        		continue; //si l'étudiant ne figure pas dans la base de données
                        	}
                        	// une colonne sans intitulé ne désigne aucun attribut
                        	if(sheet.getRow(0).getCell(indexCol) == null) {
                        		continue;
                        	}
                        	                        	                        	
                            // A formula is read through the type of its cached result.
                            CellType cellType = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
                            switch (cellType) {
                                case STRING:
                                	String cellValue = cell.getStringCellValue();
                                	// Only attributes the student already has are updated; a null
                                	// value means the column is not a known attribute and is
                                	// ignored.
                                	String value = nStudent.getAttributes(sheet.getRow(0).getCell(indexCol).getStringCellValue());
                                	if (value != null) {
                                		// A stored value made only of whitespace is never
                                		// overwritten; an empty string does not match \s+ and can
                                		// be replaced.
                                		boolean isOnlySpaces = value.matches("\\s+"); //vérifie que la chaine de caractère ne contient que des espaces
                                		if( !isOnlySpaces && !(cellValue.equals(value)) ) { //Si la valeur a changé
                            				nStudent.setAttribut(sheet.getRow(0).getCell(indexCol).getStringCellValue(), cellValue);
                            				compteur ++;
                            			}
                            		}

                            		System.out.print(cellValue + " ");
                                    break;
                                case NUMERIC:
                                	// Numeric cells are truncated to int, so 3.7 is compared and
                                	// stored as "3".
                                	String cellValue1 = String.valueOf((int) cell.getNumericCellValue());
                                	String value1 = nStudent.getAttributes(sheet.getRow(0).getCell(indexCol).getStringCellValue());
                                	if (value1 != null) {
                                		boolean isOnlySpaces1 = value1.matches("\\s+"); //vérifie que la chaine de caractère ne contient que des espaces
                                		if( !isOnlySpaces1 && !(cellValue1.equals(value1)) ) { //Si la valeur a changé
                            				nStudent.setAttribut(sheet.getRow(0).getCell(indexCol).getStringCellValue(), cellValue1);
                            				compteur ++;
                            			}
                            		}
                                	
                                	System.out.print(cellValue1 + " ");
                                    break;
                                case BOOLEAN:
                                	String cellValue2 = String.valueOf(cell.getBooleanCellValue());
                                	String value2 = nStudent.getAttributes(sheet.getRow(0).getCell(indexCol).getStringCellValue());
                                	boolean isOnlySpaces2 = value2 != null && value2.matches("\\s+"); //vérifie que la chaine de caractère ne contient que des espaces
                            		if( value2 != null && !isOnlySpaces2 && !(cellValue2.equals(value2)) ) { //Si la valeur a changé
                        				nStudent.setAttribut(sheet.getRow(0).getCell(indexCol).getStringCellValue(), cellValue2);
                        				compteur ++;
                        			}
                                	
                                	System.out.print(cellValue2 + " ");
                                    break;
                                case ERROR:
                                	// une cellule en erreur n'a pas de valeur à reporter
                                	break;
                                default:
                                	// Blank cells are read as an empty string.
                                	String cellValue3 = cell.getStringCellValue();
                                	String value3 = nStudent.getAttributes(sheet.getRow(0).getCell(indexCol).getStringCellValue());
                                	if (value3 != null) {
                                		boolean isOnlySpaces3 = value3.matches("\\s+"); //vérifie que la chaine de caractère ne contient que des espaces
                                		if( !isOnlySpaces3 && !(cellValue3.equals(value3)) ) { //Si la valeur a changé
                            				nStudent.setAttribut(sheet.getRow(0).getCell(indexCol).getStringCellValue(), cellValue3);
                            				compteur ++;
                            			}
                            		}   	                                	
                            }
                        	
                        }
                        System.out.println();
    		}
                    
                    System.out.println();
                }
            } catch (IOException | IllegalArgumentException e) {                    
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.toString(), "Erreur dans la class importAllBaseToExcel", JOptionPane.ERROR_MESSAGE);
            }
			// Runs even after a read error, saving whatever changes were applied before the
			// failure.
			sauvegardeXMLBase.saveModif(commandes.nBase, compteur);
		}else {
			JOptionPane.showMessageDialog(null, "Il n'y a pas d'année universitaire par défaut.", "Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
}
