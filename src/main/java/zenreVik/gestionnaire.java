/*
 * Builds and runs a Swing window that lists the students of one formation of one year, read from
 * the shared tree commandes.nBase, and lets the user filter rows, hide columns, search by name and
 * edit cells. Control flows three ways. The year box calls majFormations. The formation box and
 * the column checkboxes call majTableFormation, which refills every filter box with one
 * attribute's distinct values. Any filter box or the name field calls majTableGroupes, which
 * rebuilds the table model and the node nTable. Refilling a box fires that box's own listener, so
 * majTableGroupes also runs several times while majTableFormation works and must cope with boxes
 * that are empty or have no selection. An edit in the table writes the trimmed value to the
 * student node, saves the base and rebuilds both levels.
 */
package zenreVik;

import zenreVik.actions.exportEmargement;
import zenreVik.actions.exportTable;
import zenreVik.actions.saveTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class gestionnaire extends JFrame 
{
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * The window the user actually sees. The constructor configures the gestionnaire frame itself,
	 * but initialize builds, fills and shows this separate frame, and quit disposes only this one.
	 */
	private JFrame frame;

	// ComboBox (boite) contenant les années
	private JComboBox<String> cYears;
	// ComboBox (boite) contenant les différentes formations d'une année
	private JComboBox<String> cFormations;
	// ComboBox (boite) contenant les groupes de TD d'une formation
	private JComboBox<String> cGroupeTD;
	/**
	 * Like the three boxes above, each of these filter boxes holds " - " at index 0 and then the
	 * sorted distinct values of one student attribute: LV1, LV2, Groupe_Informatique,
	 * Groupe_Langue, Groupe_Doc, Profil_etudiant_lib., Groupe_Principal, Groupe_Projet and Regime,
	 * in declaration order. majTableFormation rebuilds them, and majTableGroupes reads them.
	 */
	private JComboBox<String> cLV1;
	private JComboBox<String> cLV2;
	private JComboBox<String> cInformatique;
	private JComboBox<String> cLangue;
	private JComboBox<String> cDocumentation;
	private JComboBox<String> cProfil;
	private JComboBox<String> cGroupePrincipal;
	private JComboBox<String> cGroupeProjet;
	private JComboBox<String> cRegime;

	// Les différents éléments de la barre de menu | définir si on affiche la colonne ou non
	private JCheckBoxMenuItem chckToutesLesColonnes = new JCheckBoxMenuItem("Affiche toutes les colonnes");
	/**
	 * These per-column boxes only matter while chckToutesLesColonnes is unchecked; in that mode
	 * majTableGroupes maps a key to a column only if its box is checked. Profil_etudiant_lib. has
	 * no box here, so that column appears only in all-columns mode.
	 */
	private JCheckBoxMenuItem chckGroupeTD = new JCheckBoxMenuItem("Groupe TD");
	private JCheckBoxMenuItem chckGroupeLangue = new JCheckBoxMenuItem("Groupe Langue");
	private JCheckBoxMenuItem chckGroupeInformatique = new JCheckBoxMenuItem("Groupe Informatique");
	private JCheckBoxMenuItem chckGroupeDocumentation = new JCheckBoxMenuItem("Groupe Documentation");
	private JCheckBoxMenuItem chckLV1 = new JCheckBoxMenuItem("LV1 : Langue Vivante 1");
	private JCheckBoxMenuItem chckLV2 = new JCheckBoxMenuItem("LV2 : Langue Vivante 2");
	private JCheckBoxMenuItem chckGroupePrincipal = new JCheckBoxMenuItem("Groupe Principal");
	private JCheckBoxMenuItem chckGroupeProjet = new JCheckBoxMenuItem("Groupe Projet");
	private JCheckBoxMenuItem chckRegime = new JCheckBoxMenuItem("Régime");
	
	// Modifie les JTextPane permettant d'indiquer le nombre d'étudiants et saisir le nom d'un étudiant
	JTextPane textPaneNom = new JTextPane();
	/**
	 * Rewritten by majTableGroupes with the number of rows the current filters keep.
	 */
	JLabel lblInformation = new JLabel("Information :");
	/**
	 * Shows first name, last name and student code of the selected row. The selection listener
	 * fills it and majTableGroupes clears it on each rebuild.
	 */
	JLabel lblInformationStudent = new JLabel("");
	
	/**
	 * Its model is replaced on every majTableGroupes call. Listeners attached to a model therefore
	 * last only until the next rebuild, while listeners on the table or its selection model stay.
	 */
	private JTable table;

	// Années par défaut
	private String defautYear = null;
	// noeud représentant la table à afficher
	public noeud nTable = null;
	// Valeur avant modification d'une cellule permettant de réaliser que cela ne soit pas des espaces.
	String oldValue = null;
	// Enregistre les préférences de l'affichage d'une table pour les réutiliser
	List<String> prefereAffichage = new ArrayList<>();
	
	/**
	 * Runs on construction: it makes sure the base tree is loaded, then builds the visible frame.
	 */
	public gestionnaire()
	{
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(null);


		// nBase is static and shared, so it is loaded only when still null. A second window reuses
		// the same tree, including edits already written into it.
		if (commandes.nBase == null)
			commandes.nBase = recupeBases.recupeLaBase();
		
		// initialize reads commandes.nBase right away to fill the year box, so it must come after
		// the load above.
		initialize();
	}

	/**
	 * Builds every component first and only then attaches the combo and selection listeners.
	 * Filling the boxes at start-up therefore triggers no refresh. The explicit calls at the end
	 * produce the first table.
	 */
	private void initialize() 
	{	
		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// These bounds only matter when the window leaves the maximized state set just below.
		frame.setBounds(100, 100, 1800, 651);
		frame.setTitle("Gestionnaire Base des inscriptions des étudiants");
		frame.setLocationRelativeTo(null);
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

		// The icon is loaded as a classpath resource, so logo.png must be packaged under
		// /resources.
		ImageIcon img = new ImageIcon (demarre.class.getResource("/resources/logo.png"));
		frame.setIconImage(img.getImage());

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		frame.setContentPane(contentPane);
		
		cYears = new JComboBox<String>();
		cYears.setLocation(10, 25);
		cYears.setSize(168, 32);
		
		cFormations = new JComboBox<String>();
		cFormations.setSize(289, 32);
		cFormations.setLocation(10, 77);
		
		cGroupeTD = new JComboBox<String>();
		cGroupeTD.setBounds(309, 25, 180, 32);

		table = new JTable();
		table.setFont(new Font("Arial", Font.PLAIN, 16));
		table.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		// Single selection keeps one row in play, so the selection listener can read one student
		// and oldValue holds one cell.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(20);
		
		// récupération des différentes années existantes
		for (noeud nChild : commandes.nBase.getChildren())
			cYears.addItem(nChild.getName());
		
		// Par défaut on sélectionne :
		defautYear = commandes.nBase.getAttributes("defaut_Year");
		// The year stored in the base as defaut_Year is selected before cYears has its listener,
		// so this does not run majFormations by itself.
		cYears.setSelectedItem(defautYear);
		// puis on récupère les formations de l'année sélectionnée
		majFormations();
		// Throws if that year holds no formation, since index 0 must exist.
		cFormations.setSelectedIndex(0);
			
		cYears.setVisible(true);
		cFormations.setVisible(true);
		cGroupeTD.setVisible(true);
		table.setBounds(38, 136, 496, 199);
		// Auto-resize is turned off so the preferred widths from getMaxColumnWidth are kept as
		// set. Wide tables then scroll sideways in the scroll pane.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		contentPane.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		contentPane.add(scrollPane, BorderLayout.CENTER);
		
			scrollPane.setViewportView(table);
			
		
		JPanel panelFiltre = new JPanel();
		// The filter panel uses absolute bounds. Its preferred height of 120 is what BorderLayout
		// gives it, so components placed below y=120 would be cut off.
		panelFiltre.setLayout(null);
		panelFiltre.setPreferredSize(new Dimension(400, 120));
		panelFiltre.setBackground(Color.gray);
		panelFiltre.add(cYears);
		panelFiltre.add(cFormations);
		
		JLabel lblYears = new JLabel("Année");
		lblYears.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblYears.setHorizontalAlignment(SwingConstants.LEFT);
		lblYears.setBounds(10, 11, 72, 14);
		panelFiltre.add(lblYears);
		
		JLabel lblFormation = new JLabel("Formation");
		lblFormation.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblFormation.setHorizontalAlignment(SwingConstants.LEFT);
		lblFormation.setBounds(10, 60, 101, 14);
		panelFiltre.add(lblFormation);
		
		JLabel lblGroupeTD = new JLabel("Groupe TD");
		lblGroupeTD.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGroupeTD.setBounds(313, 11, 121, 14);
		panelFiltre.add(lblGroupeTD);
		panelFiltre.add(cGroupeTD);

		JPanel panelNorth = new JPanel();
		contentPane.add(panelNorth, BorderLayout.NORTH);
		panelNorth.setLayout(new BorderLayout(0, 0));
		
		// Menu option
		JMenuBar menuBar = new JMenuBar();

		// Menu fichier
		JMenu menuFile = new JMenu("Fichier");
		menuFile.setFont(new Font("Tahoma", Font.BOLD, 14));

		// Sauvegarder
		JMenuItem saveBaseItem = menuFile.add(new saveTable(this));
		// menuFile.add(Action) already returns an item placed in the menu. A component has a
		// single parent, so adding it again still leaves one entry.
		menuFile.add(saveBaseItem);
		
		menuFile.addSeparator();

		// Quitter
		JMenuItem exitItem = new JMenuItem("Quitter");
		exitItem.setIcon(new ImageIcon(gestionnaire.class.getResource("/resources/exit.png")));
		// Ctrl+Q runs the same quit as clicking the item.
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
		exitItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				quit();
			}
		});
		
		menuFile.add(exitItem);
		
		menuBar.add(menuFile);
		
		panelNorth.add(menuBar, BorderLayout.NORTH);
		
		JMenu menuAffichage = new JMenu("Affichage");
		menuAffichage.setFont(new Font("Segoe UI", Font.BOLD, 14));
		menuBar.add(menuAffichage);
		menuAffichage.add(chckToutesLesColonnes);
		chckToutesLesColonnes.setSelected(true);
		// Checking the all-columns box rechecks every column box, and each box's own listener then
		// fires on its change. Unchecking it leaves the boxes as they were, so the columns shown
		// are whatever those boxes say.
		chckToutesLesColonnes.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (chckToutesLesColonnes.isSelected()) 
				{
					chckGroupePrincipal.setSelected(true);
					chckLV2.setSelected(true);
					chckLV1.setSelected(true);
					chckGroupeTD.setSelected(true);
					chckGroupeLangue.setSelected(true);
					chckGroupeInformatique.setSelected(true);
					chckGroupeDocumentation.setSelected(true);
					chckGroupeProjet.setSelected(true);
					chckRegime.setSelected(true);
				}
				// majTableFormation does not touch the table itself. Refilling the filter boxes
				// fires their listeners, and those run majTableGroupes, which rebuilds the columns
				// from the checkbox states.
				majTableFormation();
			}
		});
		
		menuAffichage.addSeparator();
		
		// Every column box starts checked, so the first table shows all columns however the
		// all-columns box later changes.
		chckGroupePrincipal.setSelected(true);
		menuAffichage.add(chckGroupePrincipal);
		chckGroupePrincipal.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});
		
		chckGroupeTD.setSelected(true);
		menuAffichage.add(chckGroupeTD);
		chckGroupeTD.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});
		
		chckGroupeLangue.setSelected(true);
		menuAffichage.add(chckGroupeLangue);
		chckGroupeLangue.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});

		chckGroupeInformatique.setSelected(true);
		menuAffichage.add(chckGroupeInformatique);
		chckGroupeInformatique.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});
		
		chckGroupeDocumentation.setSelected(true);
		menuAffichage.add(chckGroupeDocumentation);
		chckGroupeDocumentation.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});
		
		chckGroupeProjet.setSelected(true);
		menuAffichage.add(chckGroupeProjet);
		chckGroupeProjet.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});

		chckLV1.setSelected(true);
		menuAffichage.add(chckLV1);
		chckLV1.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});

		chckLV2.setSelected(true);
		menuAffichage.add(chckLV2);
		chckLV2.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});
		
		chckRegime.setSelected(true);
		menuAffichage.add(chckRegime);
		chckRegime.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				majTableFormation();
			}
		});
		
		JMenu menuExport = new JMenu("Export");
		menuExport.setFont(new Font("Tahoma", Font.BOLD, 14));
		
		JMenuItem exportItem = menuExport.add(new exportTable(this));
		menuExport.add(exportItem);
		
		menuExport.addSeparator();
		
		JMenuItem emargement = menuExport.add(new exportEmargement(this));
		menuExport.add(emargement);
		
		menuBar.add(menuExport);
		
		panelNorth.add(panelFiltre);
		
		cLV1 = new JComboBox<String>();
		cLV1.setBounds(854, 77, 168, 32);
		panelFiltre.add(cLV1);
		
		JLabel lblLV1 = new JLabel("LV1");
		lblLV1.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblLV1.setBounds(854, 60, 84, 14);
		panelFiltre.add(lblLV1);
		
		cInformatique = new JComboBox<String>();
		cInformatique.setBounds(309, 77, 180, 32);
		panelFiltre.add(cInformatique);
		
		JLabel lblGroupeInformatique = new JLabel("Groupe Informatique");
		lblGroupeInformatique.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGroupeInformatique.setBounds(313, 60, 146, 14);
		panelFiltre.add(lblGroupeInformatique);
		
		cLV2 = new JComboBox<String>();
		cLV2.setBounds(854, 25, 168, 32);
		panelFiltre.add(cLV2);
		
		JLabel lblLV2 = new JLabel("LV2");
		lblLV2.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblLV2.setBounds(854, 11, 46, 14);
		panelFiltre.add(lblLV2);
		
		cLangue = new JComboBox<String>();
		cLangue.setBounds(499, 25, 168, 32);
		panelFiltre.add(cLangue);
		
		JLabel lblGroupeLangue = new JLabel("Groupe Langue");
		lblGroupeLangue.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGroupeLangue.setBounds(499, 11, 121, 14);
		panelFiltre.add(lblGroupeLangue);
		
		cProfil = new JComboBox<String>();
		cProfil.setBounds(1032, 25, 168, 32);
		panelFiltre.add(cProfil);
		
		JLabel lblProfil = new JLabel("Profil étudiant");
		lblProfil.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblProfil.setBounds(1032, 11, 127, 14);
		panelFiltre.add(lblProfil);
		
		cDocumentation = new JComboBox<String>();
		cDocumentation.setBounds(498, 77, 169, 32);
		panelFiltre.add(cDocumentation);
		
		JLabel lblGroupeDocumentation = new JLabel("Groupe Documentation");
		lblGroupeDocumentation.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGroupeDocumentation.setBounds(499, 60, 160, 14);
		panelFiltre.add(lblGroupeDocumentation);
		
		cGroupePrincipal = new JComboBox<String>();
		cGroupePrincipal.setBounds(677, 25, 168, 32);
		panelFiltre.add(cGroupePrincipal);
		
		JLabel lblGroupePrincipal = new JLabel("Groupe Principal");
		lblGroupePrincipal.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGroupePrincipal.setBounds(677, 11, 160, 14);
		panelFiltre.add(lblGroupePrincipal);
		
		// Puts every filter box back on its index 0, which majTableFormation always fills with " -
		// ", and so clears every filter. The year and formation boxes and the name field are left
		// as they are.
		JButton btnReinitialise = new JButton("Réïnitialise");
		btnReinitialise.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Each selection here can fire that box's listener, which runs majTableGroupes, so
				// the table may be rebuilt several times. The last rebuild sees all filters at " -
				// ".
				cDocumentation.setSelectedIndex(0);
				cInformatique.setSelectedIndex(0);
				cProfil.setSelectedIndex(0);
				cGroupePrincipal.setSelectedIndex(0);
				cGroupeProjet.setSelectedIndex(0);
				cGroupeTD.setSelectedIndex(0);
				cLV1.setSelectedIndex(0);
				cLV2.setSelectedIndex(0);
				cLangue.setSelectedIndex(0);
				cRegime.setSelectedIndex(0);
				// Runs one more rebuild so the table ends up matching all ten reset boxes, even if
				// no listener fired.
				majTableGroupes();
			}
		});
		btnReinitialise.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnReinitialise.setBounds(186, 25, 113, 32);
		panelFiltre.add(btnReinitialise);
		
		cGroupeProjet = new JComboBox<String>();
		cGroupeProjet.setBounds(677, 77, 167, 32);
		panelFiltre.add(cGroupeProjet);
		
		JLabel lblGroupeProjet = new JLabel("Groupe Projet");
		lblGroupeProjet.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGroupeProjet.setBounds(677, 61, 152, 14);
		panelFiltre.add(lblGroupeProjet);
		
		cRegime = new JComboBox<String>();
		cRegime.setBounds(1032, 77, 168, 32);
		panelFiltre.add(cRegime);
		
		JLabel lblRegime = new JLabel("Régime");
		lblRegime.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblRegime.setBounds(1032, 60, 101, 14);
		panelFiltre.add(lblRegime);
		textPaneNom.setFont(new Font("Tahoma", Font.BOLD, 12));
		// The name field sits at absolute bounds to the right of the filter boxes, inside the same
		// null-layout panel.
		textPaneNom.setBounds(1216, 25, 190, 32);
		
		panelFiltre.add(textPaneNom);
		
		JLabel lblNom = new JLabel("Nom de l'étudiant");
		lblNom.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNom.setBounds(1216, 11, 160, 14);
		panelFiltre.add(lblNom);
		
		// Every typed or deleted character rebuilds the table, so the name filter is applied live
		// as the user types.
		textPaneNom.getDocument().addDocumentListener(new DocumentListener() 
		{
		    @Override
		    public void insertUpdate(DocumentEvent e) 
		    {
		        majTableGroupes();
		        System.out.println("insertUpdate");
		    }
		    @Override
		    public void removeUpdate(DocumentEvent e) 
		    {
		        majTableGroupes();
		        System.out.println("removeUpdate");
		    }
		    @Override
		    public void changedUpdate(DocumentEvent e) 
		    {
		        // For a plain text pane this event comes from style changes rather than text
		        // changes, so it does not rebuild the table.
		        System.out.println("changedUpdate");
		    }
		});
		
		JPanel panelSouth = new JPanel();
		panelSouth.setPreferredSize(new Dimension(400, 90));
		panelSouth.setBackground(Color.gray);
		contentPane.add(panelSouth, BorderLayout.SOUTH);
		panelSouth.setLayout(new BoxLayout(panelSouth, BoxLayout.Y_AXIS));
		
		lblInformation.setForeground(new Color(255, 255, 255));
		lblInformation.setFont(new Font("Tahoma", Font.BOLD, 12));
		panelSouth.add(lblInformation);
		
		lblInformationStudent.setForeground(new Color(255, 255, 128));
		lblInformationStudent.setFont(new Font("Tahoma", Font.BOLD, 20));
		lblInformationStudent.setAlignmentY(1.0f);
		panelSouth.add(lblInformationStudent);
		
		// A new year empties the formation box and refills it. Refilling selects that year's first
		// formation, which runs majTableFormation through the formation box's listener.
		cYears.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// une autre année a été sélectionnée : la boite ne garde que ses formations
				majFormations();
			}
		});

		cFormations.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// une formation a été sélectionnée (aucune pendant que la boite est vidée)
				if (cFormations.getSelectedItem() != null)
					majTableFormation();
			}
		});

		// Like the nine listeners below it, this box's listener also fires while majTableFormation
		// empties and refills the box, not only on user choice.
		cGroupeTD.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// un groupe de TD a été sélectionné
				majTableGroupes();
			}
		});

		cLV1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cLV2.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cLangue.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cInformatique.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cProfil.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cDocumentation.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cGroupePrincipal.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cGroupeProjet.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});

		cRegime.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				majTableGroupes();
			}
		});
		
		ListSelectionModel selectionModel = table.getSelectionModel();

		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// A single listener serves both the row and the column selection models. A click may fire
		// it twice, and each call re-reads the current cell.
		ListSelectionListener ecouteurSelection = new ListSelectionListener() 
		{
		    public void valueChanged(ListSelectionEvent e) 
		    {
		        // Skips the intermediate events of a drag and acts once the selection settles.
		        if (!e.getValueIsAdjusting()) 
		        {
		            int selectedRow = table.getSelectedRow();
		            int selectedColumn = table.getSelectedColumn();
		            
		            // The value of the focused cell is kept before any edit starts. The edit
		            // listener in majTableGroupes writes it back when the new text is only
		            // whitespace.
		            if (selectedRow != -1 && selectedColumn != -1)
		            {
		            	if (table.getValueAt(selectedRow, selectedColumn) != null)
		            		oldValue = table.getValueAt(selectedRow, selectedColumn).toString();
		            	else
		            		oldValue = null;
		            }
		            
		            if (selectedRow != -1)
		            {
		            	// Une ligne de la table a été sélectionné
		            	Object[] rowData = new Object[table.getColumnCount()];
		            	Map<String, Integer> head = getMapNamesColumnsIndexColumns();
		                // The selected view row is used directly as a model row. No sorter is
		                // installed on the table, so the two indexes match.
		                for (int i = 0; i < table.getColumnCount(); i++)
		                	rowData[i] = table.getModel().getValueAt(selectedRow, i);
		                
		            	// These lookups require the three identity columns to exist in the current
		            	// model. majTableGroupes maps them whatever the checkboxes say, provided
		            	// the first student carries those keys.
		            	int indexCode = head.get("Individu_-_Code_Etudiant");
		            	int indexNom = head.get("Individu_-_Nom");
		            	int indexPrenom = head.get("Individu_-_Prenom");
		                
		                // Example: Prenom "Lea", Nom "Martin", code "21001234" gives "Lea  Martin
		                // -  21001234". If any of the three cells is null, the label is emptied
		                // instead.
		                if (rowData[indexPrenom] != null && rowData[indexNom] != null && rowData[indexCode] != null)		                
		                	lblInformationStudent.setText(rowData[indexPrenom].toString() + "  " + rowData[indexNom].toString() + "  -  " + rowData[indexCode].toString());
		                else
		                	lblInformationStudent.setText("");
		            }
		        }
		    }
		};
		selectionModel.addListSelectionListener(ecouteurSelection);
		// Another cell of the same row only changes the column selection.
		table.getColumnModel().getSelectionModel().addListSelectionListener(ecouteurSelection);

		table.getModel().addTableModelListener(new TableModelListener() 
		{
		     public void tableChanged(TableModelEvent e) 
		     {
		          if (e.getType() == TableModelEvent.UPDATE)
		          {
		                int row = e.getFirstRow();
		                int column = e.getColumn();
		                Object newValue = table.getValueAt(row, column);

		                // Utilisez oldValue pour récupérer l'ancienne valeur
		                System.out.println("Valeur avant modification : " + oldValue);
		                System.out.println("Valeur après modification : " + newValue);
		          }
		     }
		});
	
		// Builds the filter boxes from the default year's first formation, then the table. Filling
		// the boxes already fires majTableGroupes, and the second call makes sure the final state
		// is applied.
		majTableFormation();
		majTableGroupes();

		// The window is shown only after the table is filled, so it never appears empty.
		frame.setVisible(true);
	}
	
	// la boite des formations ne garde que celles de l'année sélectionnée
	private void majFormations()
	{
		// Emptying the box fires its listener with no selection, which that listener skips. The
		// first addItem below then selects an item and fires majTableFormation.
		cFormations.removeAllItems();
		// The selected year is looked up by name in the base, and its children become the
		// formation entries in tree order.
		for (noeud nFormation : commandes.nBase.getChild(cYears.getSelectedItem().toString()).getChildren())
			cFormations.addItem(nFormation.getName());
	}
	
	/**
	 * Rebuilds the ten filter boxes from the students of the selected formation. It keeps each
	 * box's previous choice when that value still exists, and otherwise falls back to " - ". The
	 * table itself is rebuilt by majTableGroupes, reached through the listeners these box changes
	 * fire.
	 */
	public void majTableFormation()
	{
		noeud nYears = commandes.nBase.getChild(cYears.getSelectedItem().toString());
		
		if (nYears != null)
		{
			// Requires a selected formation. The formation box's listener calls this only when its
			// selection is non-null.
			noeud nFormation = nYears.getChild(cFormations.getSelectedItem().toString());
			
			// Sélectionné avant modification
			String selectedGroupeTD = null;
			String selectedLV1 = null;
			String selectedLV2 = null;
			String selectedLangue = null;
			String selectedInformatique = null;
			String selectedDocumentation = null;
			String selectedProfil = null;
			String selectedGroupePrincipal = null;
			String selectedGroupeProjet = null;
			String selectedRegime = null;
			
			// Récupère chaque selectedItem 
			if (cGroupeTD.getItemCount() > 0)
				selectedGroupeTD = cGroupeTD.getSelectedItem().toString();
			
			if (cLV1.getItemCount() > 0)
				selectedLV1 = cLV1.getSelectedItem().toString();
			
			if (cLV2.getItemCount() > 0)
				selectedLV2 = cLV2.getSelectedItem().toString();
			
			if (cLangue.getItemCount() > 0)
				selectedLangue = cLangue.getSelectedItem().toString();
			
			if (cInformatique.getItemCount() > 0)
				selectedInformatique = cInformatique.getSelectedItem().toString();
			
			if (cDocumentation.getItemCount() > 0)
				selectedDocumentation = cDocumentation.getSelectedItem().toString();
			
			if (cProfil.getItemCount() > 0)
				selectedProfil = cProfil.getSelectedItem().toString();
			
			if (cGroupePrincipal.getItemCount() > 0)
				selectedGroupePrincipal = cGroupePrincipal.getSelectedItem().toString();
			
			if (cGroupeProjet.getItemCount() > 0)
				selectedGroupeProjet = cGroupeProjet.getSelectedItem().toString();
			
			if (cRegime.getItemCount() > 0)
				selectedRegime = cRegime.getSelectedItem().toString();
			
			// Rénitialise les cBox
			cGroupeTD.removeAllItems();
			cLV1.removeAllItems();
			cLV2.removeAllItems();
			cLangue.removeAllItems();
			cInformatique.removeAllItems();
			cDocumentation.removeAllItems();
			cProfil.removeAllItems();
			cGroupePrincipal.removeAllItems();
			cGroupeProjet.removeAllItems();
			cRegime.removeAllItems();
			
			List<String> lGroupeTD = new ArrayList<String>();
			List<String> lLV1 = new ArrayList<String>();
			List<String> lLV2 = new ArrayList<String>();
			List<String> lGroupeLangue = new ArrayList<String>();
			List<String> lGroupeInformatique = new ArrayList<String>();
			List<String> lGroupeDocumentation = new ArrayList<String>();
			List<String> lProfil = new ArrayList<String>();
			List<String> lGroupePrincipal = new ArrayList<String>();
			List<String> lGroupeProjet = new ArrayList<String>();
			List<String> lRegime = new ArrayList<String>();

			// The "no filter" entry. majTableGroupes compares against this same text, so both must
			// stay identical.
			String pasChoisi = " - ";
			
			// On ajoute ceux de la table
			if (nFormation != null)
			{
				// One pass over the formation's students collects, per attribute, each distinct
				// value in first-seen order.
				for (noeud nStudent : nFormation.getChildren()) 
				{
					String GroupeTD = nStudent.getAttributes("Groupe_TD");
					String LV1 = nStudent.getAttributes("LV1");
					String LV2 = nStudent.getAttributes("LV2");
					String GroupeLangue = nStudent.getAttributes("Groupe_Langue");
					String GroupeInformatique = nStudent.getAttributes("Groupe_Informatique");
					String Profil = nStudent.getAttributes("Profil_etudiant_lib.");
					String Documentation = nStudent.getAttributes("Groupe_Doc");
					String GroupePrincipal = nStudent.getAttributes("Groupe_Principal");
					String GroupeProjet = nStudent.getAttributes("Groupe_Projet");
					String Regime = nStudent.getAttributes("Regime");
					
					// A value made only of whitespace is left out of the box, because matches
					// needs the whole string to fit. "  " is skipped, while " TD1" is kept with
					// its space.
					boolean isOnlySpaces = GroupeTD.matches("\\s+");

			        // contains keeps each value once. Three students in "TD2", "TD1", "TD2" give
			        // the list [TD2, TD1] before sorting.
			        if (!lGroupeTD.contains(GroupeTD) && !isOnlySpaces) 
			        	lGroupeTD.add(GroupeTD);
					
					isOnlySpaces = LV1.matches("\\s+");
					
					if (!lLV1.contains(LV1) && !isOnlySpaces)
						lLV1.add(LV1);
					
					isOnlySpaces = LV2.matches("\\s+");
					
					if (!lLV2.contains(LV2) && !isOnlySpaces)
						lLV2.add(LV2);
					
					isOnlySpaces = GroupeLangue.matches("\\s+");
					
					if (!lGroupeLangue.contains(GroupeLangue) && !isOnlySpaces)
						lGroupeLangue.add(GroupeLangue);
					
					isOnlySpaces = GroupeInformatique.matches("\\s+");
					
					if (!lGroupeInformatique.contains(GroupeInformatique) && !isOnlySpaces)
						lGroupeInformatique.add(GroupeInformatique);
					
					isOnlySpaces = Profil.matches("\\s+");

					if (!lProfil.contains(Profil) && !isOnlySpaces)
						lProfil.add(Profil);
					
					isOnlySpaces = Documentation.matches("\\s+");

					if (!lGroupeDocumentation.contains(Documentation) && !isOnlySpaces)
						lGroupeDocumentation.add(Documentation);
					
					isOnlySpaces = GroupePrincipal.matches("\\s+");

					if (!lGroupePrincipal.contains(GroupePrincipal) && !isOnlySpaces)
						lGroupePrincipal.add(GroupePrincipal);
					
					isOnlySpaces = GroupeProjet.matches("\\s+");

					if (!lGroupeProjet.contains(GroupeProjet) && !isOnlySpaces)
						lGroupeProjet.add(GroupeProjet);

					isOnlySpaces = Regime.matches("\\s+");

					if (!lRegime.contains(Regime) && !isOnlySpaces)
						lRegime.add(Regime);
				}
			}

            // Natural String order compares character by character, so [TD2, TD1, TD10] sorts to
            // [TD1, TD10, TD2].
            Collections.sort(lGroupeTD);
            // " - " is always added first, at index 0. Adding to an empty box selects it, and the
            // reset button relies on this index.
            cGroupeTD.addItem(pasChoisi);
			for (String option : lGroupeTD)
				cGroupeTD.addItem(option);
			
			// Restores the earlier choice only if the new formation still has that value. For
			// example, "TD3" chosen before a switch to a formation with only TD1 and TD2 leaves
			// the box on " - ".
			if (selectedGroupeTD != null && lGroupeTD.contains(selectedGroupeTD))
				cGroupeTD.setSelectedItem(selectedGroupeTD);
			
            Collections.sort(lLV1);
            cLV1.addItem(pasChoisi);
			for (String option : lLV1)
				cLV1.addItem(option);
			
			if (selectedLV1 != null && lLV1.contains(selectedLV1))
				cLV1.setSelectedItem(selectedLV1);

            Collections.sort(lLV2);
            cLV2.addItem(pasChoisi);
			for (String option : lLV2)
				cLV2.addItem(option);
			
			if (selectedLV2 != null && lLV2.contains(selectedLV2))
				cLV2.setSelectedItem(selectedLV2);
			
            Collections.sort(lGroupeLangue);
            cLangue.addItem(pasChoisi);
			for (String option : lGroupeLangue)
				cLangue.addItem(option);
			
			if (selectedLangue != null && lGroupeLangue.contains(selectedLangue))
				cLangue.setSelectedItem(selectedLangue);
			
            Collections.sort(lGroupeInformatique);
            cInformatique.addItem(pasChoisi);
			for (String option : lGroupeInformatique)
				cInformatique.addItem(option);
			
			if (selectedInformatique != null && lGroupeInformatique.contains(selectedInformatique))
				cInformatique.setSelectedItem(selectedInformatique);
			
            Collections.sort(lProfil);
            cProfil.addItem(pasChoisi);
			for (String option : lProfil)
				cProfil.addItem(option);
			
			if (selectedProfil != null && lProfil.contains(selectedProfil))
				cProfil.setSelectedItem(selectedProfil);
			
            Collections.sort(lGroupeDocumentation);
            cDocumentation.addItem(pasChoisi);
			for (String option : lGroupeDocumentation)
				cDocumentation.addItem(option);

			if (selectedDocumentation != null && lGroupeDocumentation.contains(selectedDocumentation))
				cDocumentation.setSelectedItem(selectedDocumentation);
			
            Collections.sort(lGroupePrincipal);
            cGroupePrincipal.addItem(pasChoisi);
			for (String option : lGroupePrincipal)
				cGroupePrincipal.addItem(option);
			
			if (selectedGroupePrincipal != null && lGroupePrincipal.contains(selectedGroupePrincipal))
				cGroupePrincipal.setSelectedItem(selectedGroupePrincipal);
			
            Collections.sort(lGroupeProjet);
            cGroupeProjet.addItem(pasChoisi);
			for (String option : lGroupeProjet)
				cGroupeProjet.addItem(option);

			if (selectedGroupeProjet != null && lGroupeProjet.contains(selectedGroupeProjet))
				cGroupeProjet.setSelectedItem(selectedGroupeProjet);
			
            Collections.sort(lRegime);
            cRegime.addItem(pasChoisi);
			for (String option : lRegime)
				cRegime.addItem(option);
			
			if (selectedRegime != null && lRegime.contains(selectedRegime))
				cRegime.setSelectedItem(selectedRegime);
		}
	}

	/**
	 * Rebuilds nTable and the table model from the selected year and formation, the ten filter
	 * choices, the name prefix and the column checkboxes. It maps visible attribute keys to column
	 * indexes, fills one row per matching student, sizes the columns and attaches the edit
	 * listener to the new model.
	 */
	public void majTableGroupes()
	{
		// Rénitialise le champ de sélection de l'étudiant sur la table
		lblInformationStudent.setText("");
		
		String pasChoisi = " - ";
		// Chaque groupe choisi
		String GroupeTD = (String) cGroupeTD.getSelectedItem();
		String LV1 = (String) cLV1.getSelectedItem();
		String LV2 = (String) cLV2.getSelectedItem();
		String GroupeLangue = (String) cLangue.getSelectedItem();
		String GroupeInformatique = (String) cInformatique.getSelectedItem();
		String Profil = (String) cProfil.getSelectedItem();
		String GroupeDocumentation = (String) cDocumentation.getSelectedItem();
		String GroupePrincipal = (String) cGroupePrincipal.getSelectedItem();
		String GroupeProjet = (String) cGroupeProjet.getSelectedItem();
		String Regime = (String) cRegime.getSelectedItem();
		
		// A fresh node on every call. It records the filters in force as attributes and holds
		// clones of the students shown, so a reference kept from an earlier call does not follow
		// later changes.
		nTable = new noeud("Table");
		nTable.setAttribut("defaut_Year", defautYear);
		
		// On remplit l'attribut du noeud servant à la sauvegarde de la table avec ce que l'utilisateur connait (GUI)
		if (cGroupeTD.getSelectedItem() != null)
			nTable.setAttribut("GroupeTD", cGroupeTD.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("GroupeTD", pasChoisi);
			GroupeTD = pasChoisi;
		}
		
		if (cLV1.getSelectedItem() != null)
			nTable.setAttribut("LV1", cLV1.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("LV1", pasChoisi);
			LV1 = pasChoisi;
		}
		
		if (cLV2.getSelectedItem() != null)
			nTable.setAttribut("LV2", cLV2.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("LV2", pasChoisi);
			LV2 = pasChoisi;
		}
		
		if (cLangue.getSelectedItem() != null)
			nTable.setAttribut("Groupe_Langue", cLangue.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("Groupe_Langue", pasChoisi);
			GroupeLangue = pasChoisi;
		}
		
		if (cInformatique.getSelectedItem() != null)
			nTable.setAttribut("Groupe_Informatique", cInformatique.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("Groupe_Informatique", pasChoisi);
			GroupeInformatique = pasChoisi;
		}
		
		if (cProfil.getSelectedItem() != null)
			nTable.setAttribut("Profil_etudiant_lib.", cProfil.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("Profil_etudiant_lib.", pasChoisi);
			Profil = pasChoisi;
		}
		
		if (cDocumentation.getSelectedItem() != null)
			nTable.setAttribut("Groupe_Doc", cDocumentation.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("Groupe_Doc", pasChoisi);
			GroupeDocumentation = pasChoisi;
		}

		if (cGroupePrincipal.getSelectedItem() != null)
			nTable.setAttribut("Groupe_Principal", cGroupePrincipal.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("Groupe_Principal", pasChoisi);
			GroupePrincipal = pasChoisi;
		}
		
		if (cGroupeProjet.getSelectedItem() != null)
			nTable.setAttribut("Groupe_Projet", cGroupeProjet.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("Groupe_Projet", pasChoisi);
			GroupeProjet = pasChoisi;
		}

		if (cRegime.getSelectedItem() != null)
			nTable.setAttribut("Regime", cRegime.getSelectedItem().toString());
		else 
		{
			nTable.setAttribut("Regime", pasChoisi);
			Regime = pasChoisi;
		}

		// Mappe avec la bonne valeur correspondante à la colonne ()
		Map<String, Integer> dictionary = new HashMap<String, Integer>();

		// On récupère l'année qui a été sélectionné par l'utilisateur
		noeud nYears = commandes.nBase.getChild(cYears.getSelectedItem().toString());
		
		// On remplit l'attribut du noeud servant à la sauvegarde de la table avec ce que l'utilisateur connait (GUI)
		nTable.setAttribut("Formation", cFormations.getSelectedItem().toString());
		
		// The year node is tested here, but the formation found under it is used without a check,
		// so a formation must be selected and exist.
		if (nYears != null)
		{
			// On récupère les étudiants que comporte cette formation
			noeud nFormation = nYears.getChild(cFormations.getSelectedItem().toString());
			
			// Each row is sized for every student of the formation and 33 columns; only the rows
			// filled are shown, and more than 33 mapped columns would overflow the array.
			String data [][] = new String[nFormation.getChildren().size()][33];
			// indexCol counts the columns mapped so far, and indexRow counts the students accepted
			// so far.
			int indexCol = 0;
			int indexRow = 0;
			
			noeud firstStudent = nFormation.getFirstChild();
        	
			// Column order is taken from the attribute iteration order of the first student only,
			// so every student is expected to carry the same attribute keys; an empty formation
			// has no column.
			if (firstStudent != null)
			for (Map.Entry<String, String> entry : firstStudent.getAttributes().entrySet()) 
	    	{
				// la clé
				String key = entry.getKey();

				// In all-columns mode every key of the first student gets the next index,
				// including Profil_etudiant_lib. and any other key not covered by a checkbox.
				if (chckToutesLesColonnes.isSelected())
				{
					dictionary.put(key, indexCol);
					indexCol++;
				}
				else
				{
		    		// The name, first name and student code columns are mapped even when every
		    		// checkbox is off. The selection and edit listeners depend on these columns.
		    		if (key.equals("Individu_-_Nom") || key.equals("Individu_-_Prenom") || key.equals("Individu_-_Code_Etudiant"))
		    		{
		    			dictionary.put(key, indexCol);
		    			indexCol++;
		    		}
		    		
					// Each optional column is added only when its box is checked. Its position
					// still follows where the key falls in the first student's attributes.
					// Example: keys Individu_-_Nom, LV1, Individu_-_Prenom, Groupe_TD,
					// Individu_-_Code_Etudiant with only LV1 checked give Nom 0, LV1 1, Prenom 2,
					// Code 3.
					if (chckGroupePrincipal.isSelected())
	    				if (key.equals("Groupe_Principal"))
	    				{
	    					dictionary.put(key, indexCol);
			    			indexCol++;
	    				}
					
					if (chckGroupeTD.isSelected())
	    				if (key.equals("Groupe_TD"))
	    				{
	    					dictionary.put(key, indexCol);
			    			indexCol++;
	    				}
					
					if (chckGroupeLangue.isSelected())
						if (key.equals("Groupe_Langue"))
						{
							dictionary.put(key, indexCol);
							indexCol++;
						}
					
					if (chckGroupeInformatique.isSelected())
						if (key.equals("Groupe_Informatique"))
	    				{
	    					dictionary.put(key, indexCol);
			    			indexCol++;
	    				}
					
					if (chckGroupeDocumentation.isSelected())
	    				if (key.equals("Groupe_Doc"))
	    				{
	    					dictionary.put(key, indexCol);
			    			indexCol++;
	    				}

					if (chckLV1.isSelected())
						if (key.equals("LV1"))
						{
							dictionary.put(key, indexCol);
							indexCol++;
						}

					if (chckLV2.isSelected())
						if (key.equals("LV2"))
						{
							dictionary.put(key, indexCol);
							indexCol++;
						}

					if (chckGroupeProjet.isSelected())
	    				if (key.equals("Groupe_Projet"))
	    				{
	    					dictionary.put(key, indexCol);
			    			indexCol++;
	    				}

					if (chckRegime.isSelected())
	    				if (key.equals("Regime"))
	    				{
	    					dictionary.put(key, indexCol);
			    			indexCol++;
	    				}
				}
	    	}
			
			// Each student either passes every filter and fills the next row, or is skipped
			// without using a row.
			for (noeud nStudent : nFormation.getChildren()) 
			{
				// Set once any attribute of the student is written into the row, which means the
				// student passed the filters and has at least one mapped key.
				boolean trouve = false;
				// The filter test below does not depend on the entry, so it gives the same answer
				// for every attribute of one student. The entry only decides which cell is
				// written.
				for (Map.Entry<String, String> entry : nStudent.getAttributes().entrySet()) 
		    	{

					String nameStudent = null;
					boolean containNameStudent = false;
					boolean searchStudent = false;
					
					// An empty name field disables the name filter. Otherwise the student's last
					// name must start with the typed text.
					if (!textPaneNom.getText().isEmpty()) 
					{
					    searchStudent = true;
					    // Both sides are lowercased with the default locale, so "MAR" matches
					    // "Martin" and "martin".
					    nameStudent = nStudent.getAttributes("Individu_-_Nom").toLowerCase();
					    String nameSearch = textPaneNom.getText().toLowerCase();
					    
					    // La saisie est prise littéralement (pas comme une expression régulière)
					    boolean commencePar = nameStudent.matches("^" + Pattern.quote(nameSearch) + ".*");
					    if (commencePar)
					    	containNameStudent = true;
					}
					
					// A student passes when every filter either equals its attribute exactly, case
					// included, or is " - ". Example: Regime "FI" with every other box on " - "
					// keeps only students whose Regime is "FI". The entry is written only if its
					// key was given a column.
					if
					(
						(
							// Comporte le nom de l'étudiant
							(!searchStudent ||
							(searchStudent && containNameStudent == true)) &&
						 	
							// Et le régime
							(nStudent.getAttributes("Regime").equals(Regime) || Regime.equals(pasChoisi)) &&
							
							// Et ainsi de suite....
							(nStudent.getAttributes("Groupe_Projet").equals(GroupeProjet) || GroupeProjet.equals(pasChoisi)) && 
							(nStudent.getAttributes("Groupe_Principal").equals(GroupePrincipal) || GroupePrincipal.equals(pasChoisi)) &&
							(nStudent.getAttributes("Groupe_Doc").equals(GroupeDocumentation) || GroupeDocumentation.equals(pasChoisi)) &&
							(nStudent.getAttributes("Profil_etudiant_lib.").equals(Profil) || Profil.equals(pasChoisi)) &&
							(nStudent.getAttributes("Groupe_Langue").equals(GroupeLangue) || GroupeLangue.equals(pasChoisi)) &&
							(nStudent.getAttributes("LV2").equals(LV2) || LV2.equals(pasChoisi)) &&
							(nStudent.getAttributes("Groupe_Informatique").equals(GroupeInformatique) || GroupeInformatique.equals(pasChoisi)) &&
							(nStudent.getAttributes("Groupe_TD").equals(GroupeTD) || GroupeTD.equals(pasChoisi)) &&
							(nStudent.getAttributes("LV1").equals(LV1) || LV1.equals(pasChoisi))
						) && 
						dictionary.get(entry.getKey()) != null
					)
					{
				        String key = entry.getKey();
				        
				        // The checks below repeat the mapping rules with the same checkbox states,
				        // so a key is written when it has a column. The dictionary.get test above
				        // already excludes keys with no column.
				        if (chckToutesLesColonnes.isSelected())
						{
							data[indexRow][dictionary.get(key)] = entry.getValue();
						}
						else
						{
			        		if (key.equals("Individu_-_Nom") || key.equals("Individu_-_Prenom") || key.equals("Individu_-_Code_Etudiant"))
			        			data[indexRow][dictionary.get(key)] = entry.getValue();
			        			
			        		if (chckGroupePrincipal.isSelected())
			    				if (key.equals("Groupe_Principal"))
			    					data[indexRow][dictionary.get(key)] = entry.getValue();
									
							if (chckGroupeTD.isSelected())
			    				if (key.equals("Groupe_TD"))
			    					data[indexRow][dictionary.get(key)] = entry.getValue();
									
							if (chckGroupeLangue.isSelected())
								if (key.equals("Groupe_Langue"))
									data[indexRow][dictionary.get(key)] = entry.getValue();
									
							if (chckGroupeInformatique.isSelected())
								if (key.equals("Groupe_Informatique"))
				    				data[indexRow][dictionary.get(key)] = entry.getValue();
				    				
							if (chckGroupeDocumentation.isSelected())
			    				if (key.equals("Groupe_Doc"))
			    					data[indexRow][dictionary.get(key)] = entry.getValue();

							if (chckLV1.isSelected())
								if (key.equals("LV1"))
									data[indexRow][dictionary.get(key)] = entry.getValue();

							if (chckLV2.isSelected())
								if (key.equals("LV2"))
									data[indexRow][dictionary.get(key)] = entry.getValue();

							if (chckGroupeProjet.isSelected())
			    				if (key.equals("Groupe_Projet"))
			    					data[indexRow][dictionary.get(key)] = entry.getValue();

							if (chckRegime.isSelected())
			    				if (key.equals("Regime"))
			    					data[indexRow][dictionary.get(key)] = entry.getValue();
						}
						
						// Marks the student as kept even if this is the only attribute written for
						// the row.
						trouve = true;
					}
		    	}
				
				// On ajoute notre étudiant sélectionné dans notre noeud contenant les information des étudiants que comporte la table
				if (trouve)
				{
					// Rows are filled without gaps. For example, 40 students of whom 12 pass fill
					// rows 0 to 11, and copyOf below drops the 28 unused rows.
					indexRow++;
					try 
					{
						// A clone goes into nTable, so this node holds copies of the students
						// shown rather than the base's own nodes.
						nTable.addChild(nStudent.clone());
					} 
					catch (CloneNotSupportedException e) 
					{
						e.printStackTrace();
					}
				}
			}
			
			// indexRow now equals the number of students kept, which is the row count of the new
			// model.
			lblInformation.setText("Informations : Nombre d'étudaint = " + indexRow);
			
			// The column headers are the dictionary keys ordered by their index. This keeps each
			// header above the cells written with that same index.
			List<Map.Entry<String, Integer>> entryList = new ArrayList<>(dictionary.entrySet());
			Collections.sort(entryList, Comparator.comparingInt(Map.Entry::getValue));

			String head[] = entryList.stream().map(Map.Entry::getKey).toArray(String[]::new);
			
			// Each call installs a new DefaultTableModel, which makes every cell editable. Its
			// edit listener is attached just below.
			table.setModel(new DefaultTableModel(Arrays.copyOf(data, indexRow), head));

			// Each column's preferred width comes from its widest rendered cell, and auto-resize
			// is off, so that width is kept.
			for (int columnIndex = 0; columnIndex < table.getColumnCount(); columnIndex++) 
			{
			    int maxWidth = getMaxColumnWidth(table, columnIndex);
			    table.getColumnModel().getColumn(columnIndex).setPreferredWidth(maxWidth);
			}
			
			// Runs on every change to this model, and in practice on cell edits. It rejects the
			// columns that must not change, checks the text, writes it to the student node in the
			// base, saves and rebuilds.
			table.getModel().addTableModelListener(e -> 
			{
		        int row = e.getFirstRow();
		        int column = e.getColumn();
		        
		        // Header and whole-table events carry -1 for the row or column, and those are
		        // ignored here.
		        if (row != -1 && column != -1) 
		        {
		            // The model's column name is the attribute key, so it can be written to the
		            // student node as is.
		            String key = getColumnsName()[column];
		           
		            // Vérifie que ce qui va être modifié ne soit pas :
		            if (key.equals("IAE_-_Etape_lib.") || key.equals("Individu_-_Code_Etudiant") || key.equals("Individu_-_Email"))
            		{
            			// The rejected text stays in the cell, which the message asks the user to
            			// clear by refreshing. Nothing is written to the base.
            			JOptionPane.showMessageDialog(null, "<html>Impossible de modifier ce contenu." + "<br>Actualisez la table pour ne plus voir votre saisie.</html>", "Erreur", JOptionPane.ERROR_MESSAGE);
            			return;
            		}

		            // The model holds only String values from data, so this cast holds for cells
		            // edited in place; row and column are model indexes, whatever the column order shown.
		            String value = (String) table.getModel().getValueAt(row, column);
		            
		            // The student is found through the code cell of the edited row, read from the
		            // model, so the row's code column must be present.
		            int columnIndex = getMapNamesColumnsIndexColumns().get("Individu_-_Code_Etudiant");
		            String numeroEtudiant = (String) table.getModel().getValueAt(row, columnIndex);
		            
                    // The student is looked up under the year chosen in cYears, with the node name
                    // "n" followed by the student code, e.g. code 21001234 gives "n21001234".
                    noeud nF = commandes.nBase.getChild(cYears.getSelectedItem().toString()).getChild(cFormations.getSelectedItem().toString());
                    String codeStudent = "n" + numeroEtudiant;
                    noeud nStudent = nF.getChild(codeStudent);
            		// An edit made only of whitespace is refused, so an attribute never becomes
            		// blank spaces.
            		boolean isOnlySpace = value.matches("\\s+");
            		
		            if (!isOnlySpace)
		            {
			            try
			            {
                            // The trimmed value goes to the base node, and the whole base is then
                            // saved. If saving throws, only the error dialog follows, and the node
                            // already holds the new value.
                            nStudent.setAttribut(key, value.trim());
			            	sauvegardeXMLBase.save(commandes.nBase, sauvegardeXMLBase.saveType.SANS_MESSAGE);
			            }
			            catch (Exception e1) 
			            {
			            	JOptionPane.showMessageDialog(null, "Impossible de sauvegarder ce contenu.", "Erreur", JOptionPane.ERROR_MESSAGE);
						}
		            }
		            else
		            {
            			JOptionPane.showMessageDialog(null, "Le contenu ne doit pas être composé d'espace.", "Erreur", JOptionPane.ERROR_MESSAGE);
            			// Writing oldValue back fires this same listener again, now with the
            			// restored value. That value then goes through the check and save path
            			// itself.
            			table.getModel().setValueAt(oldValue, row, column);
            		}
		            
		            // Both rebuilds replace the model, so this listener and the edited model are
		            // discarded. The filter boxes pick up the new value, and a filter that no
		            // longer matches returns to " - ".
		            majTableFormation();
		            majTableGroupes();
		            
		        }
		    });

			// Revalidate and repaint make the new model and widths show at once.
			table.revalidate();
			table.repaint();
		}
	}
	
	/**
	 * Returns the widest preferred width among the column's rendered cells, at least 80, plus 10
	 * pixels of margin. Example: cells of 45 and 120 give 130, and a column whose cells are all
	 * under 80 gives 90. Header text width is not measured.
	 */
	private static int getMaxColumnWidth(JTable table, int columnIndex)
	{
	    int maxWidth = 80; // Largeur minimum
	    // A plain renderer is used for measuring, not the table's own renderer, so it measures the
	    // text as a default label would show it.
	    DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
	    
	    if (cellRenderer != null) 
	    {
	        for (int row = 0; row < table.getRowCount(); row++)
	        {
	            Component cellComponent = cellRenderer.getTableCellRendererComponent(table, table.getValueAt(row, columnIndex), false, false, row, columnIndex);
	            maxWidth = Math.max(maxWidth, cellComponent.getPreferredSize().width);
	        }
	    }
	    
	    maxWidth += 10;
	    return maxWidth;
	}

	/**
	 * Closes the visible window only.
	 */
	private void quit() 
	{
		frame.dispose();
	}
	
	/**
	 * Returns the current model's column names by model index, which are the attribute keys chosen
	 * in majTableGroupes.
	 */
	private String[] getColumnsName()
	{
		TableModel model = table.getModel();
		int columnCount = model.getColumnCount();
		String[] columnNames = new String[columnCount];

		for (int i = 0; i < columnCount; i++) 
			columnNames[i] = model.getColumnName(i);

		return columnNames;
	}
	
	/**
	 * Maps each column name of the current model to its model index. This is the reverse of the
	 * dictionary built in majTableGroupes, read again from the model.
	 */
	private Map<String, Integer> getMapNamesColumnsIndexColumns()
	{
		TableModel model = table.getModel();
		
	    int columnCount = model.getColumnCount();
	    Map<String, Integer> MapColumnNames = new HashMap<String, Integer>();
	    
	    for (int i = 0; i < columnCount; i++)
	    	MapColumnNames.put(model.getColumnName(i), i);
	    
	    return MapColumnNames;
	}

}
